/*
 * Step run with a background task and its page of preview data.
 */
package com.welrovan.folder;

interface TaskCallback {
    void run(BackgroundTask task, PageLoadData data);
}
