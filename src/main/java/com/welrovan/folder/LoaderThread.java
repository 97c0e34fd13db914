/*
 * Named thread that runs launcher.loadPart on the LoaderResult it was given, an object the caller
 * still holds.
 */
package com.welrovan.folder;

final class LoaderThread extends Thread {
	final Launcher launcher;
	private final LoaderResult result;

	LoaderThread(Launcher launcher, String name, LoaderResult result) {
		super(name);
		this.launcher = launcher;
		this.result = result;
	}

	@Override
	public final void run() {
		launcher.loadPart(result);
	}
}
