/*
 * Runs launcher.loadInBackground on a fresh LoaderResult off the main thread. On the main thread
 * it then stores the result in static Launcher.loaderResult before calling onLoaderResultReady.
 */
package com.welrovan.folder;

import android.os.AsyncTask;

final class LauncherLoadTask extends AsyncTask {
	final Launcher launcher;

	LauncherLoadTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		LoaderResult result = new LoaderResult();
		launcher.loadInBackground(result);
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Launcher.loaderResult = (LoaderResult) result;
		launcher.onLoaderResultReady();
	}
}
