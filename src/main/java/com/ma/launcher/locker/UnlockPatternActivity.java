package com.ma.launcher.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

/** Asks for the stored lock pattern; a right one gives RESULT_OK (and starts the next intent, if any). */
public class UnlockPatternActivity extends Activity implements View.OnClickListener {
	private TextView prompt;
	private final StringBuilder pattern = new StringBuilder();

	public static void start(Activity a, int requestCode, String pkg, Intent next) {
		a.startActivityForResult(new Intent(a, UnlockPatternActivity.class).putExtra("pkg", pkg)
				.putExtra("next", next), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prompt = showPad(this, this);
		prompt.setText(R.string.lock_draw_pattern);
	}

	public void onClick(View v) {
		String drawn = padClick(v, pattern);
		if (drawn == null) {
			return;
		}
		if (drawn.equals(LauncherSettings.getLockPattern(this))) {
			setResult(RESULT_OK, getIntent());
			Intent next = getIntent().getParcelableExtra("next");
			if (next != null) {
				startActivity(next);
			}
			finish();
		} else {
			prompt.setText(R.string.lock_wrong_pattern);
		}
	}

	/** The pattern pad: a prompt over nine dots (tags 0-8) and an OK button (tag 9). */
	static TextView showPad(Activity a, View.OnClickListener l) {
		LinearLayout root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView prompt = new TextView(a);
		root.addView(prompt);
		GridLayout grid = new GridLayout(a);
		grid.setColumnCount(3);
		for (int i = 0; i < 10; i++) {
			Button b = new Button(a);
			b.setTag(i);
			b.setText(i < 9 ? "\u25CF" : a.getString(R.string.ok));
			b.setOnClickListener(l);
			grid.addView(b);
		}
		root.addView(grid);
		a.setContentView(root);
		return prompt;
	}

	/** A dot tap adds the dot once and returns null; OK clears the pad and returns the pattern ("0-4-8-5"). */
	static String padClick(View v, StringBuilder pattern) {
		int i = (Integer) v.getTag();
		if (i < 9) {
			pattern.append(pattern.length() > 0 ? "-" : "").append(i);
			v.setEnabled(false);
			return null;
		}
		ViewGroup grid = (ViewGroup) v.getParent();
		for (int c = 0; c < 9; c++) {
			grid.getChildAt(c).setEnabled(true);
		}
		String drawn = pattern.toString();
		pattern.setLength(0);
		return drawn;
	}
}
