package com.ma.launcher.setting.pref;

import android.content.DialogInterface;

final class GestureAndButtonsDialogClickListener implements DialogInterface.OnClickListener
{
  final GestureAndButtonsPrefActivity	activity;

  private final int	requestCode;

  GestureAndButtonsDialogClickListener(GestureAndButtonsPrefActivity activity, final int requestCode)
  {
    super();
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
    // Any button reaching this listener starts the request; which is ignored and requestCode is fixed at
    // construction.
    activity.startEnableRequest(activity, requestCode);
  }
}
