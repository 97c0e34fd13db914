/*
 * Shows the app drawer as pages of a grid or, in list style, one list page per tab. setApps
 * filters and sorts the app list once. syncPages then builds the current tab's item list and empty
 * pages, and syncPageItems fills each page from that list. Tab taps switch the tab; app taps start
 * the app and count the launch for usage sorting. The drawer style is read again on each
 * invalidation and when the drawer becomes visible, so a changed setting rebuilds the pages.
 */
package com.welrovan.folder;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.usage.AppUsageTracker;
import com.ma.launcher.util.AppListUtil;
import com.malauncher.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The app drawer: grid pages of the current tab's apps (drawer folders first on "APPS"), or in list style one
 * alphabetical list page per group tab. A tap on an app starts it.
 */
public class AppsCustomizePagedView extends PagedViewWithDraggableItems implements View.OnClickListener {
    /** Drawer folders use this container. */
    static final long CONTAINER_DRAWER = -102;
    /**
     * Static, so all drawers share it. It is recomputed from the drawer style setting, where 1
     * means list, at each invalidation.
     */
    static boolean listStyle;
    ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
    /** Hidden apps and, in guest mode, guest-hidden ones: left out of every tab. */
    private ArrayList<ComponentName> hiddenApps = new ArrayList<ComponentName>();
    private final Launcher launcher;
    /**
     * The current grid tab's content, rebuilt by syncPages: drawer folders first, then apps on
     * APPS, or just the group's apps.
     */
    private final ArrayList<Object> items = new ArrayList<Object>();
    /**
     * 0 is the APPS tab; n is app group n - 1.
     */
    private int currentTab;

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
        DeviceProfile p = LauncherAppState.getInstance().getGrid().getDeviceProfile();
        // The grid size comes from the device profile once, at construction.
        cellCountX = p.numColumns;
        cellCountY = p.numRows;
    }

    /** The drawer's apps in the drawer sort order, without those in drawer folders, the hidden ones and, in guest mode, the guest-hidden ones. */
    public void setApps(ArrayList<AppEntry> list) {
        ArrayList<ComponentName> left = new ArrayList<ComponentName>();
        for (FolderInfo fi : LauncherModel.folders.values()) {
            // The container test sits in the loop condition, so only drawer folders add their apps
            // to the removal list.
            for (int i = 0; fi.container == CONTAINER_DRAWER && i < fi.contents.size(); i++) {
                left.add(fi.contents.get(i).intent.getComponent());
            }
        }
        // Rebuilt on each call, so apps that are no longer hidden return. Guest-hidden apps are
        // included only while guest mode is active.
        hiddenApps = new ArrayList<ComponentName>();
        if (launcher.kidZoneActive) {
            hiddenApps.addAll(AppListUtil.parseAppList(LauncherSettings.getGuestModeHiddenApps(launcher)));
        }
        // The stored packages are separated by semicolons. The leading ";" lets the first entry
        // match the ";pkg;" pattern, and the last entry matches only if the stored list ends with
        // ";". For example, "a;b;" becomes ";a;b;", which contains ";b;".
        String hidden = ";" + LauncherSettings.getHiddenPackages(launcher);
        for (AppEntry e : list) {
            if (hidden.contains(";" + e.componentName.getPackageName() + ";")) {
                hiddenApps.add(e.componentName);
            }
        }
        left.addAll(hiddenApps);
        // Keeps the caller's list itself; the removal and sort below change it in place.
        apps = list;
        // The removed entries aren't needed here, so a throwaway list receives them.
        removeApps(left, new ArrayList());
        // The comparator reads the sort settings when it is created, so every call to setApps
        // sorts by the current options.
        Collections.sort(apps, new AppEntryComparator(this, Collator.getInstance()));
        setDataIsReady();
    }

    /** A group tab's apps, without those that the APPS tab hides. */
    ArrayList<AppEntry> groupApps(AppGroup group) {
        ArrayList<AppEntry> list = new ArrayList<AppEntry>();
        for (AppEntry e : group.apps) {
            if (!hiddenApps.contains(e.componentName)) {
                list.add(e);
            }
        }
        return list;
    }

    /** Takes the moved apps (now in a drawer folder) out of the drawer into changed, and rebinds. */
    public void updateApps(ArrayList<ComponentName> moved, ArrayList changed) {
        removeApps(moved, changed);
        // Rebinds the page and tab already shown.
        invalidatePageData(currentPage, currentTab, false);
    }

    private void removeApps(ArrayList<ComponentName> moved, ArrayList changed) {
        // Removing through the iterator avoids a ConcurrentModificationException during the loop.
        for (Iterator<AppEntry> it = apps.iterator(); it.hasNext(); ) {
            AppEntry e = it.next();
            if (moved.contains(e.componentName)) {
                it.remove();
                changed.add(e);
            }
        }
    }

    public void invalidatePageData(int page, int tab, boolean immediate) {
        listStyle = LauncherSettings.getDrawerStyle(getContext()) == 1;
        currentTab = tab;
        ViewGroup tabs = getTabs();
        // Tabs are dimmed to half alpha except the chosen one. This is skipped while the view has
        // no parent.
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setAlpha(i == tab ? 1f : 0.5f);
        }
        // In list style, each tab is one page, so the tab index picks the page.
        invalidatePageDataAt(listStyle ? tab : page, immediate);
    }

    /** One tab "APPS", then one per app group. */
    public void updateGroupTabs() {
        ViewGroup tabs = getTabs();
        tabs.removeAllViews();
        // The loop runs through size inclusive: one APPS tab plus one per group. Each tab's tag is
        // its index, which onClick reads back.
        for (int i = 0; i <= Launcher.appGroups.size(); i++) {
            TextView t = new TextView(getContext());
            t.setText(i == 0 ? "APPS" : Launcher.appGroups.get(i - 1).name);
            t.setTextColor(0xFFFFFFFF);
            t.setGravity(Gravity.CENTER);
            t.setAlpha(i == currentTab ? 1f : 0.5f);
            t.setTag(i);
            t.setOnClickListener(this);
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabs.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private ViewGroup getTabs() {
        // The tab strip is a sibling in the parent, so this returns null until the view is
        // attached.
        return getParent() == null ? null : (ViewGroup) ((View) getParent()).findViewById(R.id.apps_customize_tabs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewGroup tabs = getTabs();
        if (tabs != null) {
            tabs.setVisibility(visibility);
        }
        // Rebuilds from the first page when the drawer style setting changed while hidden, but
        // only once data is ready.
        if (visibility == VISIBLE && isDataReady() && listStyle != (LauncherSettings.getDrawerStyle(getContext()) == 1)) {
            invalidatePageData(0, currentTab, true);
        }
    }

    @Override
    public void syncPages() {
        removeAllViews();
        if (listStyle) {
            // List style builds one page for APPS and one per group, in tab order. The grid item
            // list is then left unchanged.
            addView(new AppsCustomizeListView(launcher, this, "APPS"));
            for (AppGroup g : Launcher.appGroups) {
                addView(new AppsCustomizeListView(launcher, this, g.name));
            }
            return;
        }
        items.clear();
        // A tab index outside the group range falls back to the APPS content.
        if (currentTab > 0 && currentTab <= Launcher.appGroups.size()) {
            items.addAll(groupApps(Launcher.appGroups.get(currentTab - 1)));
        } else {
            for (FolderInfo fi : LauncherModel.folders.values()) {
                if (fi.container == CONTAINER_DRAWER) {
                    items.add(fi);
                }
            }
            items.addAll(apps);
        }
        int perPage = cellCountX * cellCountY;
        // Builds at least one page even with no items. For example, with a 4x5 grid (20 per page)
        // and 45 items, i runs 0, 1 and 2, so there are three pages.
        for (int i = 0; i == 0 || i * perPage < items.size(); i++) {
            AppsPageBase page = new AppsPageBase(launcher, this, null);
            page.setGridSize(cellCountX, cellCountY);
            addView(page);
        }
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
        AppsPageBase layout = (AppsPageBase) getPageAt(page);
        if (listStyle) {
            layout.refreshAdapter();
            return;
        }
        layout.clearGrid();
        int perPage = cellCountX * cellCountY;
        // Fills only this page's slice of items; the last page may be partly empty.
        for (int i = page * perPage; i < Math.min(items.size(), (page + 1) * perPage); i++) {
            Object item = items.get(i);
            View v;
            if (item instanceof FolderInfo) {
                v = new FolderIcon(launcher, (FolderInfo) item);
            } else {
                PagedViewIcon icon = (PagedViewIcon) launcher.getInflater().inflate(R.layout.apps_customize_application, layout, false);
                icon.applyFromApplicationInfo((AppEntry) item, null);
                icon.setOnClickListener(this);
                v = icon;
            }
            ((TextView) v).setTextColor(labelColor());
            int index = i - page * perPage;
            // Cells fill row by row. For example, with 4 columns, index 9 lands at column 1, row
            // 2.
            layout.addViewToCellLayout(v, -1, i, new CellLayout.LayoutParams(index % cellCountX, index / cellCountX, 1, 1), false);
        }
    }

    /** Labels stay readable on the stored drawer background: dark on a light one, white on a dark one. */
    int labelColor() {
        // A background luminance above 0.5 counts as light and gets black labels; anything else
        // gets white labels.
        return Color.luminance(LauncherSettings.getDrawerBackgroundColor(launcher)) > 0.5f ? 0xFF000000 : 0xFFFFFFFF;
    }

    /** A tab shows its group; an app starts. */
    @Override
    public void onClick(View v) {
        // Integer tags come only from the tab views; any other tapped view is an app icon whose
        // tag is read as an AppEntry.
        if (v.getTag() instanceof Integer) {
            invalidatePageData(0, (Integer) v.getTag(), true);
        } else if (launcher.startActivitySafely(((AppEntry) v.getTag()).intent)) {
            // The launch is counted only when the start succeeded; the count feeds the most-used
            // sort mode.
            AppUsageTracker.getInstance(launcher).onAppLaunched(((AppEntry) v.getTag()).componentName);
        }
    }
}
