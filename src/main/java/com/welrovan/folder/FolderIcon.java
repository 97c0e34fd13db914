package com.welrovan.folder;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

import java.util.ArrayList;

/** A folder on a page, the hotseat or in the drawer: its preview of the items, and its title. Tap opens the folder (the private folder opens its app list). */
public class FolderIcon extends TextView {
    final Launcher launcher;
    final FolderInfo info;
    Folder folder;
    PreviewBase preview;
    final ArrayList<ItemInfo> hiddenItems = new ArrayList<ItemInfo>();
    private final Drawable background;
    private AppInfo cover;

    public FolderIcon(Launcher launcher, FolderInfo info) {
        super(launcher);
        this.launcher = launcher;
        this.info = info;
        Resources r = getResources();
        LayoutConstants.previewSize = r.getDimensionPixelSize(R.dimen.folder_preview_size);
        LayoutConstants.previewPadding = r.getDimensionPixelSize(R.dimen.folder_preview_padding);
        // A little lower than the top, so the stack and grid previews both fall inside it.
        background = new InsetDrawable(r.getDrawable(R.drawable.folder_bg), 0, LayoutConstants.previewPadding / 2, 0, 0);
        background.setBounds(0, 0, LayoutConstants.previewSize, LayoutConstants.previewSize + LayoutConstants.previewPadding / 2);
        setCompoundDrawables(null, background, null, null);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherAppState.getInstance().getGrid().getDeviceProfile().iconTextSizePx);
        setTextColor(0xFFFFFFFF);
        setShadowLayer(2f, 0, 1f, 0xCC000000);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setText(info.title);
        setTag(info);
        setClickable(true);
        folder = new Folder(launcher, this);
        updatePreview();
    }

    /** Desktop folders follow the desktop icon size; others draw at 1. */
    static float getIconScale(Context context, FolderInfo info) {
        return info.container == -100 ? LauncherSettings.getWorkspaceIconScale(context) : 1f;
    }

    public FolderInfo getFolderInfo() {
        return info;
    }

    public Folder getFolder() {
        return folder;
    }

    /** Adds the app at the end of the folder, in the model and the database. */
    public void addItem(AppInfo item) {
        int rank = info.contents.size();
        LauncherModel.addOrMoveItemInDatabase(launcher, item, info.id, 0, rank % 4, rank / 4);
        info.add(item);
    }

    /** An app dropped on this icon flies into its next slot and is then added. */
    public void onDrop(DragObject d) {
        final AppInfo item = (AppInfo) d.dragInfo;
        DragLayer layer = launcher.getDragLayer();
        int[] loc = new int[2];
        layer.getLocationInDragLayer(d.dragView, loc);
        Rect from = new Rect(loc[0], loc[1], loc[0] + d.dragView.getMeasuredWidth(), loc[1] + d.dragView.getMeasuredHeight());
        layer.getLocationInDragLayer(this, loc);
        Rect to = new Rect(loc[0], loc[1], loc[0] + d.dragView.getMeasuredWidth(), loc[1] + d.dragView.getMeasuredHeight());
        preview.flyTo(layer, d.dragView, from, to, 1f, info.contents.size(), new Runnable() {
            public void run() {
                addItem(item);
            }
        });
    }

    /** A folder just made from two icons: the first icon shrinks into slot 0. */
    public void animateCreate(Drawable firstIcon) {
        preview.animateIn(firstIcon, 350, new AnimatorListenerAdapter() {
        });
    }

    /** Cover style: the first item's icon replaces the folder background. */
    void updateCover(FolderInfo fi) {
        AppInfo first = fi.contents.get(0);
        if (first != cover) {
            cover = first;
            Drawable d = new BitmapIconDrawable(first.getIcon(launcher.iconCache));
            int top = LauncherAppState.getInstance().getGrid().getDeviceProfile().iconTopPadding;
            d = new InsetDrawable(d, 0, top, 0, 0);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            setCompoundDrawables(null, d, null, null);
        }
    }

    /** Takes the preview style from the settings; leaving the cover style brings the background back. */
    private void updatePreview() {
        int style = LauncherSettings.getFolderPreviewStyle(getContext());
        if (preview == null || preview.getStyle() != style) {
            preview = PreviewBase.create(this, style);
            if (cover != null && style != -1) {
                cover = null;
                setCompoundDrawables(null, background, null, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updatePreview();
        super.onDraw(canvas);
        preview.drawPreview(canvas);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (info.folderType == FolderInfo.TYPE_PRIVATE) {
            HideAppsShowActivity.start(launcher, 1002);
        } else {
            folder.open();
        }
        return true;
    }
}
