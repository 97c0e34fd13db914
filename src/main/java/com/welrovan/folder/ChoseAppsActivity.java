/*
 * Shows the apps from AppListUtil, minus excluded packages, as a checkable list with the passed-in
 * components pre-checked. On confirm it collects the checked components and either returns them to
 * the caller as a result or, in hide mode, stores their package names as the hidden packages, then
 * finishes.
 */
package com.welrovan.folder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.AppListUtil;
import com.malauncher.R;

import java.util.ArrayList;

/** Multi-select app chooser; the chosen components come back as {@code intent_key_apps}. */
public class ChoseAppsActivity extends Activity implements View.OnClickListener {
	ListView list;
	/**
	 * Row i of the list is always apps.get(i); both are filled in the same loop, so checked
	 * positions map straight back to components.
	 */
	final ArrayList<ComponentName> apps = new ArrayList<ComponentName>();

	public static void startForResult(Activity a, ArrayList<ComponentName> preselected, String excludedPkgs,
			String title, int request) {
		a.startActivityForResult(intent(a, preselected, excludedPkgs, title), request);
	}

	/** Hide-apps mode: the choice is saved as the hidden packages. */
	public static void start(Activity a, ArrayList<ComponentName> hidden, String title) {
		// The currently hidden apps go in as preselected so they start checked, and nothing is
		// excluded.
		a.startActivity(intent(a, hidden, null, title).putExtra("hide_mode", true));
	}

	private static Intent intent(Activity a, ArrayList<ComponentName> preselected, String excluded, String title) {
		return new Intent(a, ChoseAppsActivity.class).putParcelableArrayListExtra("intent_key_apps", preselected)
				.putExtra("excluded", excluded).putExtra("intent_key_title", title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		setTitle(in.getStringExtra("intent_key_title"));
		String excluded = in.getStringExtra("excluded");
		ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
		for (ResolveInfo ri : AppListUtil.getApps(this)) {
			ActivityInfo ai = ri.activityInfo;
			// excluded holds package names each ending in ';', and an app is skipped when its
			// package plus ';' appears anywhere in that string.
			if (excluded == null || !excluded.contains(ai.packageName + ";")) {
				apps.add(new ComponentName(ai.packageName, ai.name));
				labels.add(ri.loadLabel(getPackageManager()));
			}
		}
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_list_item_multiple_choice, labels));
		ArrayList<ComponentName> pre = in.getParcelableArrayListExtra("intent_key_apps");
		for (int i = 0; i < apps.size(); i++) {
			// Matching uses ComponentName equality; with no preselected list every row starts
			// unchecked.
			list.setItemChecked(i, pre != null && pre.contains(apps.get(i)));
		}
		Button ok = new Button(this);
		ok.setText(R.string.ok);
		ok.setOnClickListener(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the list take all the space left above the button.
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(ok, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		ArrayList<ComponentName> chosen = new ArrayList<ComponentName>();
		for (int i = 0; i < apps.size(); i++) {
			if (list.isItemChecked(i)) {
				chosen.add(apps.get(i));
			}
		}
		// Hide mode saves instead of setting a result; leaving with back sets no result, which a
		// caller receives as RESULT_CANCELED.
		if (getIntent().getBooleanExtra("hide_mode", false)) {
			saveHidden(chosen);
		} else {
			setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("intent_key_apps", chosen));
		}
		finish();
	}

	/** Stores the packages of the chosen apps as the hidden ones. */
	private void saveHidden(ArrayList<ComponentName> chosen) {
		StringBuilder pkgs = new StringBuilder();
		for (ComponentName cn : chosen) {
			// Written in the same 'pkg;' form the exclusion check reads; two chosen activities of
			// one package put it in twice.
			pkgs.append(cn.getPackageName()).append(';');
		}
		LauncherSettings.setHiddenPackages(this, pkgs.toString());
	}
}
