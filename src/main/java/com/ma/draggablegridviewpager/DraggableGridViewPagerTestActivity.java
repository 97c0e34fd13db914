/*
 * Builds a four-column grid of the launcher's apps and lets the user rearrange it. The grid starts
 * with the apps in the stored custom drawer order, then lists the remaining apps after them. Two
 * parallel lists, apps and labels, hold the order, and each move changes both at the same index
 * before the adapter redraws from labels. A long press records the picked index, and then either
 * lifting the finger over another cell or a later tap moves that app to the target index. Save
 * writes the apps list as the drawer's custom order, switches the sort mode to 3 and closes the
 * screen.
 */
package com.ma.draggablegridviewpager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.AppListUtil;
import com.malauncher.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Custom drawer order: long-press an app, lift it on (or then tap) the cell to move it to; Save stores the order and sort mode 3. */
public class DraggableGridViewPagerTestActivity extends Activity
		implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {
	/**
	 * Components in display order; this list is always the same length as labels, and entry i is
	 * shown with label i.
	 */
	final ArrayList<ComponentName> apps = new ArrayList<ComponentName>();
	private final ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
	private ArrayAdapter<CharSequence> adapter;
	GridView grid;
	/**
	 * Index of the app chosen by the last long press, or -1 while nothing is picked; it is reset
	 * after every move and after every plain tap.
	 */
	private int picked = -1;

	public static void start(Context c) {
		c.startActivity(new Intent(c, DraggableGridViewPagerTestActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored order first, then the apps it does not hold yet.
		LinkedHashMap<ComponentName, CharSequence> all = new LinkedHashMap<ComponentName, CharSequence>();
		// Every app returned by AppListUtil, keyed by its component; the LinkedHashMap keeps the
		// returned order for the apps appended at the end.
		for (ResolveInfo ri : AppListUtil.getApps(this)) {
			all.put(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name), ri.loadLabel(getPackageManager()));
		}
		for (ComponentName cn : AppListUtil.parseAppList(LauncherSettings.getDrawerCustomOrder(this))) {
			// Only stored components that are still installed are kept. remove() takes each one
			// out of the map, so it is not appended again below and is not added twice if the
			// stored string repeats it. Example: stored a;b; with b and c installed gives apps [b,
			// c].
			if (all.containsKey(cn)) {
				apps.add(cn);
				labels.add(all.remove(cn));
			}
		}
		// Whatever the map still holds was not in the stored order, so it follows the stored apps
		// in install-list order.
		for (Map.Entry<ComponentName, CharSequence> e : all.entrySet()) {
			apps.add(e.getKey());
			labels.add(e.getValue());
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		grid = new GridView(this);
		grid.setNumColumns(4);
		// Single choice with the activated item layout highlights the picked cell until the
		// choices are cleared.
		grid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		// The adapter draws from the labels list itself, so the moves made in onItemClick show
		// once notifyDataSetChanged runs.
		grid.setAdapter(adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_activated_1, labels));
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		grid.setOnTouchListener(this);
		// A height of 0 with weight 1 lets the grid fill the space left above the Save button.
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button save = new Button(this);
		save.setText(R.string.grid_editor_save);
		save.setOnClickListener(this);
		root.addView(save);
		setContentView(root);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so it only marks the source cell and moves
		// nothing.
		picked = position;
		grid.setItemChecked(position, true);
		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (picked >= 0) {
			// Removing first and then inserting puts the picked app exactly at the tapped index.
			// Example: with [A, B, C, D], picked 0 and tapped 2, the remove gives [B, C, D] and
			// the insert gives [B, C, A, D]. Tapping the picked cell itself leaves the order
			// unchanged.
			apps.add(position, apps.remove(picked));
			labels.add(position, labels.remove(picked));
		}
		// A tap with nothing picked only reaches this point, where it clears any highlight without
		// moving anything.
		picked = -1;
		grid.clearChoices();
		adapter.notifyDataSetChanged();
	}

	/** A finger lifted on another cell after the long press moves the picked app there. */
	public boolean onTouch(View v, MotionEvent e) {
		// pointToPosition gives -1 when the point is over no cell, and that case is excluded
		// below.
		int at = grid.pointToPosition((int) e.getX(), (int) e.getY());
		// Lifting the finger on the picked cell itself is ignored, which keeps the pick so that a
		// later tap can choose the target.
		if (e.getAction() == MotionEvent.ACTION_UP && picked >= 0 && at >= 0 && at != picked) {
			onItemClick(grid, v, at, 0);
		}
		// Returning false lets the grid also handle the event, so its own click and long-press
		// detection keep working.
		return false;
	}

	public void onClick(View v) {
		StringBuilder order = new StringBuilder();
		for (ComponentName cn : apps) {
			// Each component is followed by ';', the same format the custom order is parsed from
			// in onCreate.
			order.append(cn.flattenToString()).append(';');
		}
		LauncherSettings.setDrawerCustomOrder(this, order.toString());
		// The order is committed before the mode, and the editor closes only after both writes.
		LauncherSettings.setDrawerSortMode(this, 3);
		finish();
	}
}
