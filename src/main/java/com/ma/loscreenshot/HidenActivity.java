package com.ma.loscreenshot;

import android.app.Activity;
import android.os.Bundle;

/** Brief, invisible screen shown while the home screen is captured. */
public class HidenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
