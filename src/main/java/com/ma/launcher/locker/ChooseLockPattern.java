/*
 * Collects a new lock pattern on the pad from UnlockPatternActivity. Dot taps build up the pattern
 * buffer through padClick, which returns a drawing only when OK is pressed. The first accepted
 * drawing is kept in first until a second drawing either matches it, which stores the pattern,
 * returns RESULT_OK and closes the screen, or differs from it, which sends the user back to the
 * first round.
 */
package com.ma.launcher.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

/** A new lock pattern (at least 4 dots), drawn twice; stored when both match. */
public class ChooseLockPattern extends Activity implements View.OnClickListener {
	private TextView prompt;
	private final StringBuilder pattern = new StringBuilder();
	/**
	 * The accepted first drawing, or null while the first round is still being drawn.
	 */
	private String first;

	public static void startForResult(Activity a, int requestCode) {
		a.startActivityForResult(new Intent(a, ChooseLockPattern.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prompt = UnlockPatternActivity.showPad(this, this);
		prompt.setText(R.string.lock_draw_new_pattern);
	}

	public void onClick(View v) {
		String drawn = UnlockPatternActivity.padClick(v, pattern);
		if (drawn == null) {
			return;
		}
		if (first == null) {
			// Dots are joined by '-', so the part count equals the dot count: "0-4-8" gives 3 and
			// is rejected, while "0-4-8-5" gives 4 and is accepted. An empty drawing splits into
			// one part and is rejected as well.
			if (drawn.split("-").length < 4) {
				prompt.setText(R.string.lock_too_short);
			} else {
				first = drawn;
				prompt.setText(R.string.lock_confirm_pattern);
			}
		} else if (first.equals(drawn)) {
			LauncherSettings.setLockPattern(this, drawn);
			// RESULT_OK is set only after the pattern has been committed;
			// CommonSecurityAndPrivacyPrefActivity shows its saved toast when request 1100 returns
			// this result.
			setResult(RESULT_OK);
			finish();
		} else {
			// Clearing first sends the next OK back to the first round and its length check.
			first = null;
			prompt.setText(R.string.lock_mismatch);
		}
	}
}
