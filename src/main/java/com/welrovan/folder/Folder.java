/*
 * Builds the panel for one FolderInfo: a title over a four-column grid of BubbleTextViews. bind
 * rebuilds the grid from info.contents whenever the model adds an item (the folder is the info's
 * listener) or refresh runs. open first closes any other open folder, then centres this panel on
 * the DragLayer; for a game folder it also adds a memory bar and starts a boost. close detaches
 * the panel. Each rebuild also recomputes the icon's hidden items and redraws the icon.
 */
package com.welrovan.folder;

import android.content.ComponentName;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

import java.util.ArrayList;

/** The opened folder: a panel over the launcher with the folder's apps; a game folder boosts when opened. */
public class Folder extends LinearLayout implements Runnable {
    final Launcher launcher;
    final FolderIcon folderIcon;
    final FolderInfo info;
    private final ArrayList<View> itemViews = new ArrayList<View>();
    private final TextView title;
    private final GridLayout content;
    FolderProgressbar progressbar;

    Folder(Launcher launcher, FolderIcon icon) {
        super(launcher);
        this.launcher = launcher;
        folderIcon = icon;
        info = icon.getFolderInfo();
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.folder_panel_bg);
        int pad = getResources().getDimensionPixelSize(R.dimen.folder_preview_padding);
        setPadding(pad, pad, pad, pad);
        setClickable(true);
        title = new TextView(launcher);
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(Gravity.CENTER);
        addView(title);
        content = new GridLayout(launcher);
        content.setColumnCount(4);
        addView(content);
        // As the listener, this folder gets run() on every FolderInfo.add, so the grid follows the
        // model without any other notification.
        info.listener = this;
        bind();
    }

    int getItemCount() {
        return itemViews.size();
    }

    ArrayList<View> getItemViews() {
        return itemViews;
    }

    /** Rebuilds the item views after an add. */
    public void run() {
        bind();
    }

    /** A game folder first takes the current game list; then the item views are rebuilt. */
    void refresh() {
        if (info.gameFolder) {
            // A game folder's contents are replaced, not merged, by the stored game list, where
            // each entry is a flattened component name.
            info.contents.clear();
            for (String s : LauncherSettings.getGameFolderApps(launcher)) {
                info.contents.add(new AppInfo(ComponentName.unflattenFromString(s), launcher.iconCache));
            }
        }
        bind();
    }

    private void bind() {
        title.setText(info.title);
        // The grid, the item list and the icon's hidden list are all emptied first, so a repeated
        // bind never duplicates views or hidden entries.
        content.removeAllViews();
        itemViews.clear();
        folderIcon.hiddenItems.clear();
        int w = getResources().getDimensionPixelSize(R.dimen.folder_cell_width);
        for (AppInfo a : info.contents) {
            BubbleTextView v = new BubbleTextView(launcher);
            v.applyFromAppInfo(a, launcher.iconCache);
            v.setOnClickListener(launcher);
            content.addView(v, new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemViews.add(v);
            if (launcher.isHiddenApp(a)) {
                folderIcon.hiddenItems.add(a);
            }
        }
        // Runs after the loop, so it sees every item view.
        launcher.applyNewMarks(content);
        folderIcon.invalidate();
    }

    /** Shows the folder over the drag layer, closing any other open folder. */
    void open() {
        closeOpenFolder(launcher);
        info.opened = true;
        if (info.gameFolder) {
            // The bar and its status text are made once and kept between opens; inserting at
            // indices 1 and 2 puts them below the title and above the grid.
            if (progressbar == null) {
                progressbar = new FolderProgressbar(launcher);
                progressbar.statusView = new TextView(launcher);
                progressbar.statusView.setTextColor(0xFFFFFFFF);
                addView(progressbar, 1, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.folder_progress_height)));
                addView(progressbar.statusView, 2);
            }
            progressbar.boost();
        }
        // WRAP_CONTENT with CENTER gravity sizes the panel to its contents and centres it on the
        // layer.
        launcher.getDragLayer().addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        folderIcon.invalidate();
    }

    void close() {
        ((ViewGroup) getParent()).removeView(this);
        // The icon is redrawn after opened is cleared.
        info.opened = false;
        folderIcon.invalidate();
    }

    /** Closes the open folder, if any; true when one was open. */
    static boolean closeOpenFolder(Launcher launcher) {
        DragLayer layer = launcher.getDragLayer();
        // Scans from the topmost child down and closes only the first Folder found; because open
        // closes any open folder before adding itself, at most one is expected.
        for (int i = layer.getChildCount() - 1; i >= 0; i--) {
            if (layer.getChildAt(i) instanceof Folder) {
                ((Folder) layer.getChildAt(i)).close();
                return true;
            }
        }
        return false;
    }
}
