/*
 * Runs one PageLoadData request as an AsyncTask: its backgroundAction runs on the worker thread,
 * then the same object's resultAction runs in onPostExecute on the main thread.
 */
package com.welrovan.folder;

import android.os.AsyncTask;
import android.os.Process;

// 后台异步任务类
final class BackgroundTask extends AsyncTask
{
	int taskId;
	PageLoadType loadType;
	int threadPriority;

	/**
	 * Expects a PageLoadData[] of length one. Any other length returns null without running
	 * anything.
	 */
	protected final Object doInBackground(Object params[])
	{
		PageLoadData[] requests = (PageLoadData[])params;
		if (requests.length != 1) 
		{
			return null;
		} 
		else 
		{
			requests[0].backgroundAction.run(this, requests[0]);
			return requests[0];
		}
	}

	protected final void onPostExecute(Object result)
	{
		PageLoadData data = (PageLoadData) result;
		data.resultAction.run(this, data);
	}

	BackgroundTask(int id, PageLoadType loadType)
	{
		taskId = id;
		threadPriority = 0;
		this.loadType = loadType;
	}

	// 设置后台线程优先级
	final void setPriority(int priority)
	{
		threadPriority = priority;
	}

	// 应用设置后台线程优先级
	final void syncThreadPriority()
	{
		// Process.setThreadPriority acts on the calling thread, so only a call made from inside
		// the background action changes the worker's priority.
		Process.setThreadPriority(threadPriority);
	}
}
