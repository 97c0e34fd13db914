/*
 * Wakes the given handler's looper by posting one no-op runnable at once and a second no-op 20 ms
 * later. Both run on the handler's thread and do no work themselves.
 */
package com.ma.sidebar;

import android.os.Handler;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public final class HandlerPoker {
    public static void poke(Handler handler) {
        long uptimeMillis = SystemClock.uptimeMillis();
        KeyEvent keyEvent = new KeyEvent(uptimeMillis,
                uptimeMillis, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY, InputDevice.SOURCE_CLASS_BUTTON);
        KeyEvent.changeAction(keyEvent, KeyEvent.ACTION_UP);
        handler.post(new EmptyRunnable());
        handler.postDelayed(new EmptyDelayedRunnable(), 20);
    }
}
