package com.ma.launcher.util;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;

public final class AppListUtil {
	private static ArrayList<ResolveInfo> apps;

	/** Launchable apps sorted by label, kept until {@link #clearCache()}. */
	public static ArrayList<ResolveInfo> getApps(Context context) {
		if (apps == null) {
			PackageManager pm = context.getPackageManager();
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			apps = new ArrayList<ResolveInfo>(pm.queryIntentActivities(main, 0));
			Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
		}
		return apps;
	}

	public static void clearCache() {
		apps = null;
	}

	/** Splits a ";" list of flattened components. */
	public static ArrayList<ComponentName> parseAppList(String list) {
		ArrayList<ComponentName> result = new ArrayList<ComponentName>();
		if (list != null) {
			for (String s : list.split(";")) {
				ComponentName cn = ComponentName.unflattenFromString(s.trim());
				if (cn != null) {
					result.add(cn);
				}
			}
		}
		return result;
	}

	/** The intent of a tool: battery, data usage and app manager open their system screens. */
	public static Intent createIntent(String pkg, String key) {
		if ("lo_battery".equals(key)) {
			return new Intent(Intent.ACTION_POWER_USAGE_SUMMARY).putExtra("tool_key", key);
		} else if ("lo_usage_data".equals(key)) {
			return new Intent(Settings.ACTION_DATA_USAGE_SETTINGS).putExtra("tool_key", key);
		} else if ("lo_app_manager".equals(key)) {
			return new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS).putExtra("tool_key", key);
		}
		return new Intent("com.ma.launcher.ACTION_TOOL").setPackage(pkg)
				.putExtra("tool_key", key);
	}

	/** Starts the package's launch intent (our own app: its home screen); false if there is none. */
	public static boolean launchPackage(Context context, String pkg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null && pkg.equals(context.getPackageName())) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(pkg);
		}
		if (intent == null) {
			return false;
		}
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	public static void openMarket(Context context, String pkg) {
		openStore(context, "details?id=" + pkg, "apps/");
	}

	/** The store's search for the words. */
	public static void searchMarket(Context context, String words) {
		openStore(context, "search?q=" + Uri.encode(words), "");
	}

	/** market://path, or the store's web page when no store app answers. */
	private static void openStore(Context context, String path, String webDir) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + path))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/" + webDir + path))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/** Launches the package if installed, else opens its store page. */
	public static void handlePackage(Context context, String pkg) {
		if (!launchPackage(context, pkg)) {
			openMarket(context, pkg);
		}
	}

	public static void setLiveWallpaper(Context context, Class<?> service) {
		try {
			context.startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
					.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, service))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			context.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
