/*
 * Shows one drawer group as a single vertically scrolling grid that replaces any other children of
 * the page. refreshAdapter builds its entries either from the named app group or, when none
 * matches, from all apps plus the apps held in drawer folders. It then sorts them with a locale
 * collator and hands them to a new adapter. In list style, dispatchTouchEvent swallows downward
 * drags once hasScrolled is set.
 */
package com.welrovan.folder;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
* 用list的方式显示apps
*/

public final class AppsCustomizeListView extends AppsPageBase {
	AppsGridView gridView;
	Launcher launcher;
	LayoutInflater inflater;
	AppsCustomizePagedView pagedView;
	/**
	 * Y of the latest ACTION_DOWN; each ACTION_MOVE is measured against it.
	 */
	private float lastTouchY;
	/**
	 * Read by isScrolled and dispatchTouchEvent; within this class it is only ever set to false,
	 * in the constructor.
	 */
	boolean hasScrolled;

	public AppsCustomizeListView(Launcher launcher,
			AppsCustomizePagedView appsCustomizePagedView, String groupName) {
		super(launcher, appsCustomizePagedView, groupName);
		this.launcher = launcher;
		pagedView = appsCustomizePagedView;
		inflater = this.launcher.getInflater();
		// Clears whatever children exist after the superclass constructor, so the grid added below
		// is the only child.
		removeAllViews();
		gridView = new AppsGridView(this, this.launcher);
		gridView.setOnScrollListener(new AppsListScrollListener(this));
		hasScrolled = false;
		addView(gridView);
	}

	/**
	 * listview是否有滚动
	 */
	public final boolean isScrolled() {
		return hasScrolled;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		if (AppsCustomizePagedView.listStyle) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// 获取点击事件的坐标
				lastTouchY = ev.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Y grows downward, so a positive delta is a drag toward the bottom; for example,
				// down at 300 and move at 320 gives 20, and the event is consumed without reaching
				// the grid. Upward moves, and any move before hasScrolled is set, pass through.
				if (hasScrolled) {
					float deltaY = ev.getY() - lastTouchY;
					if (deltaY > 0) {
						// 拦截向下的事件
						return true;
					}
				}
				break;
			}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public final void clearGrid() {
		// Removes item views without requesting a layout pass; on API 16 and above it also drops
		// any layer set on this view.
		gridView.removeAllViewsInLayout();
		if (Build.VERSION.SDK_INT >= 16) {
			setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	@Override
	public final int getPageCount() {
		// Always one page, because the grid scrolls its own content.
		return 1;
	}

	@Override
	public final void clearKeyListeners() {
		// Walks the container returned by getGridContainer, not gridView, and clears the key
		// listener of each child.
		GridContainer container = getGridContainer();
		int count = container.getChildCount();
		for (int index = 0; index < count; ++index) {
			View itemView = container.getChildAt(index);
			itemView.setOnKeyListener(null);
		}
	}

	@Override
	public final void refreshAdapter() {
		if (gridView != null) {
			clearGrid();
			// Collect the correct AppEntry list
			ArrayList<AppEntry> shownEntryList = new ArrayList<AppEntry>();

			// 添加匹配的应用信息
			boolean matched = false;
			ArrayList<AppEntry> folderEntryList = new ArrayList<AppEntry>();
			// "APPS" skips the group lookup; any other name takes the first group in
			// Launcher.appGroups with an equal name.
			if (!TextUtils.equals(groupName, "APPS")) {
				for (AppGroup ag : Launcher.appGroups) {
					if (TextUtils.equals(groupName, ag.name)) {
						matched = true;
						shownEntryList.addAll(pagedView.groupApps(ag));
						folderEntryList.clear();
						break;
					}
				}
			}

			// Reached for "APPS" or for a name with no matching group.
			if (!matched) {
				shownEntryList.addAll(pagedView.apps);
				folderEntryList = collectFolderApps();
			}

			ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
			// The two lists are concatenated with no removal of duplicates. Collections.sort is
			// stable, so entries the comparator treats as equal keep folder entries first.
			entries.addAll(folderEntryList);
			entries.addAll(shownEntryList);

			// 排序
			Collator collator = Collator.getInstance();
			Collections.sort(entries, new AppEntryComparator(this, collator));

			// A new adapter is made on every refresh and replaces the previous one.
			AppsListAdapter adapter = new AppsListAdapter(this, entries);
			gridView.setAdapter(adapter);
		}
	}

	/**
	 * 收集所有文件夹中的应用
	 */
	private ArrayList<AppEntry> collectFolderApps() {
		// Every drawer entry whose component equals a folder app's component is added, so
		// duplicate drawer entries produce duplicates here. The cost grows with folders × folder
		// contents × drawer entries.
		ArrayList<AppEntry> appsInFolder = new ArrayList<AppEntry>();
		// 搜索出所有在文件夹中的应用信息
		Iterator<FolderInfo> folderinfos = LauncherModel.folders
				.values().iterator();
		while (folderinfos.hasNext()) {
			FolderInfo folder = folderinfos.next();
			// Home-screen folders keep their apps in pagedView.apps; only drawer folders take them out.
			if (folder.container != AppsCustomizePagedView.CONTAINER_DRAWER) {
				continue;
			}
			ArrayList<AppInfo> contents = folder.contents;
			for (AppInfo ai : contents) {
				// 获取匹配的AppEntry
				for (AppEntry ae : launcher.getAppsData().drawerAdapter.entries) {
					// compareTo returns 0 only when both package and class names are equal.
					if (ai.intent.getComponent().compareTo(ae.componentName) == 0) {
						appsInFolder.add(ae);
					}
				}
			}
		}
		return appsInFolder;
	}

	@Override
	public final void selectPosition(int position) {
		gridView.setSelection(position);
	}
}
