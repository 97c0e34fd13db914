/*
 * A Runnable whose run does nothing; HandlerPoker posts it with a 20 ms delay.
 */
package com.ma.sidebar;

final class EmptyDelayedRunnable implements Runnable {
    @Override
    public final void run() {
        // 空实现
    }
}
