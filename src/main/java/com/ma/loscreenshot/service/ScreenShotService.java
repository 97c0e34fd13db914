package com.ma.loscreenshot.service;

/** State of the screenshot in progress. */
public final class ScreenShotService {
	public static boolean shotPending;
	public static boolean shotRunning;
}
