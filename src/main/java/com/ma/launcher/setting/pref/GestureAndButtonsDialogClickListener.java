package com.ma.launcher.setting.pref;

import android.content.DialogInterface;

final class GestureAndButtonsDialogClickListener implements DialogInterface.OnClickListener
{
  final GestureAndButtonsPrefActivity	activity;

  private final int	level;

  GestureAndButtonsDialogClickListener(GestureAndButtonsPrefActivity activity, final int level)
  {
    super();
    this.activity = activity;
    this.level = level;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
    // Any button reaching this listener starts the request; which is ignored and level is fixed at
    // construction.
    activity.startEnableRequest(activity, level);
  }
}
