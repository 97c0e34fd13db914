/*
 * Animates a FolderProgressbar by stepping its currentProgress one unit per message and redrawing
 * after each step, then ends with a status line about available memory.
 */
package com.welrovan.folder;

import android.os.Handler;
import android.os.Message;

final class ProgressbarHandler extends Handler {
    final FolderProgressbar progressbar;

    ProgressbarHandler(FolderProgressbar folderProgressbar) {
        this.progressbar = folderProgressbar;
    }

    // Message 0 counts the progress down to zero, message 1 then counts it up to the target.
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                // Each step re-sends the same message through the progress bar's handler, so the
                // count advances one unit per pass through the message queue; at zero it switches
                // to counting up.
                if (this.progressbar.currentProgress != 0) {
                    progressbar.currentProgress--;
                    this.progressbar.invalidate();
                    this.progressbar.handler.sendEmptyMessage(0);
                    break;
                }
                this.progressbar.handler.sendEmptyMessage(1);
                break;
            case 1:
                if (this.progressbar.currentProgress != this.progressbar.targetProgress) {
                    progressbar.currentProgress++;
                    this.progressbar.invalidate();
                    this.progressbar.handler.sendEmptyMessage(1);
                    break;
                }
                // At the target, the status text is set only if a statusView exists, and progress
                // records the reached value.
                if (this.progressbar.statusView != null) {
                    this.progressbar.statusView.setText("Boosted, " + this.progressbar.availableMemory + " RAM is available");
                }
                this.progressbar.progress = this.progressbar.targetProgress;
                break;
            default:
                break;
        }
    }
}
