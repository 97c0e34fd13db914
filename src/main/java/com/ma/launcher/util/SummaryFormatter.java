/*
 * Turns a stored list-preference value into its display label by finding the value's index in a
 * values array and reading the entry at the same index.
 */
package com.ma.launcher.util;

import android.content.Context;

import com.malauncher.R;

/** Labels of list-preference values; an unknown value is its own label. */
public final class SummaryFormatter {
	public static CharSequence getStyleSummary(Context c, String value) {
		return label(c, R.array.drawer_style_values, R.array.drawer_style_entries, value);
	}

	public static CharSequence getTransitionSummary(Context c, String value) {
		return label(c, R.array.drawer_transition_values, R.array.drawer_transition_entries, value);
	}

	public static CharSequence getActionSummary(Context c, String value) {
		return label(c, R.array.gesture_action_values, R.array.gesture_action_entries, value);
	}

	/**
	 * The values and entries arrays must line up by index. For example, a value at index 2 returns
	 * entry 2. A null or unmatched value falls through and is returned as its own summary.
	 */
	private static CharSequence label(Context c, int values, int entries, String value) {
		String[] v = c.getResources().getStringArray(values);
		for (int i = 0; i < v.length; i++) {
			if (v[i].equals(value)) {
				return c.getResources().getTextArray(entries)[i];
			}
		}
		return value;
	}
}
