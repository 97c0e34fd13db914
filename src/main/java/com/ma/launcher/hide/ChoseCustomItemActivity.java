/*
 * Shows the tool items as a multiple-choice list and checks those whose key appears in the passed
 * "items" string. On OK, it stores the checked keys as the new tool-item setting. KEYS and TITLES
 * are parallel arrays: row i shows title i and stands for key i. After the list is stored, a
 * service start with an operation extra follows only when the notification toolbar setting is on.
 */
package com.ma.launcher.hide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.sidebar.NotificationToolbarService;
import com.malauncher.R;

/** Checkable list of the tool items; the choice is stored as a ";" list of keys. */
public class ChoseCustomItemActivity extends Activity implements View.OnClickListener {
	/**
	 * Row order and stored order both follow this array. The label loop runs to KEYS.length, so
	 * TITLES needs an entry at every index this array uses.
	 */
	public static final String[] KEYS = { "lo_battery", "lo_usage_data", "lo_app_manager", "lo_help", "lo_import" };
	public static final int[] TITLES = { R.string.lo_battery, R.string.lo_switch_apnswitch, R.string.menu_appsmanager,
			R.string.lohelp_app_name, R.string.lo_import_desktop_widget };
	ListView list;

	public static void start(Activity a, String items, String title) {
		a.startActivity(new Intent(a, ChoseCustomItemActivity.class).putExtra("items", items)
				.putExtra("title", title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		String items = getIntent().getStringExtra("items");
		String[] labels = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			labels[i] = getString(TITLES[i]);
		}
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
		for (int i = 0; i < KEYS.length; i++) {
			// A key counts as selected when the key plus ';' occurs anywhere in items, and a null
			// items string leaves every row unchecked. Example: "lo_help;lo_import;" checks rows 3
			// and 4.
			list.setItemChecked(i, items != null && items.contains(KEYS[i] + ";"));
		}
		Button ok = new Button(this);
		ok.setText(R.string.ok);
		ok.setOnClickListener(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(ok, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		StringBuilder sb = new StringBuilder();
		// The result lists the checked keys in KEYS order, each followed by ';', whatever order
		// items had; with nothing checked the result is the empty string.
		for (int i = 0; i < KEYS.length; i++) {
			if (list.isItemChecked(i)) {
				sb.append(KEYS[i]).append(';');
			}
		}
		LauncherSettings.setLoToolItems(this, sb.toString());
		// The new list is committed before this check, and the service is started only when the
		// toolbar setting reads true.
		if (LauncherSettings.isNotificationToolbarEnabled(this)) {
			startService(new Intent(this, NotificationToolbarService.class).putExtra("extra_tools_notify_operation", 8));
		}
		finish();
	}
}
