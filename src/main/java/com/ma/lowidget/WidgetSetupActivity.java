/*
 * Serves as the shared confirm screen for built-in widgets. start opens a subclass with an action
 * and item id in its intent, and onCreate shows a confirmation dialog. OK broadcasts that same
 * action with the item id, limited to this package. Any dismissal, whether OK, cancel or back,
 * finishes the activity.
 */
package com.ma.lowidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.malauncher.R;

/** A built-in widget's setup screen: confirm, then broadcast the create action with the item id. */
public class WidgetSetupActivity extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

   /**
    * The action given here is the one broadcast on confirm, so each subclass passes its own create
    * action.
    */
   protected static void start(Context context, Class<?> cls, String action, int itemId) {
      context.startActivity(new Intent(context, cls).setAction(action)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, itemId));
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AlertDialog d = new AlertDialog.Builder(this).setTitle(getTitle()).setMessage(R.string.lowidget_confirm)
            .setPositiveButton(R.string.ok, this).setNegativeButton(R.string.cancel, null).create();
      // Without this listener, a cancelled or confirmed dialog would leave the blank activity
      // open.
      d.setOnDismissListener(this);
      d.show();
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Intent i = getIntent();
      // The id falls back to -1 when the starting intent carries none.
      sendBroadcast(new Intent(i.getAction()).setPackage(getPackageName())
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)));
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      finish();
   }
}
