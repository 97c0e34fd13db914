package com.welrovan.folder;

import android.os.AsyncTask;
import android.os.Process;

// 后台异步任务类
final class BackgroundTask extends AsyncTask
{
	int taskId;
	TaskCallback callback;
	int threadPriority;

	/**
	 * Expects a TaskRequest[] of length one. Any other length returns null without running
	 * anything.
	 */
	protected final Object doInBackground(Object params[])
	{
		TaskRequest[] requests = (TaskRequest[])params;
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
		result = (TaskRequest)result;
		((TaskRequest) (result)).resultAction.run(this, ((TaskRequest) (result)));
	}

	BackgroundTask(int id, TaskCallback taskCallback)
	{
		taskId = id;
		threadPriority = 0;
		callback = taskCallback;
	}

	// 设置后台线程优先级
	final void setPriority(int priority)
	{
		threadPriority = priority;
	}

	// 应用设置后台线程优先级
	final void applyPriority()
	{
		// Sets the calling thread's priority, so call it from the worker thread.
		Process.setThreadPriority(threadPriority);
	}
}
