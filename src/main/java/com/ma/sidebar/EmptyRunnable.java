/*
 * A Runnable whose run does nothing; HandlerPoker posts it to run right away.
 */
package com.ma.sidebar;

final class EmptyRunnable implements Runnable {
    @Override
    public final void run() {
        // 空实现
    }
}
