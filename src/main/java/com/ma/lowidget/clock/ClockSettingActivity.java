package com.ma.lowidget.clock;

import android.content.Context;

import com.ma.lowidget.WidgetSetupActivity;

/** Setup of the analog clock widget (8090). Its id names the clock's settings, not a home-screen item, so none is reported. */
public class ClockSettingActivity extends WidgetSetupActivity {
   public static void start(Context context, int clockId, boolean edit) {
      start(context, ClockSettingActivity.class, "action_clock_view_update", -1);
   }
}
