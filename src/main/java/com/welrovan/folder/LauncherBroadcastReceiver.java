/*
 * Routes the launcher's broadcasts by matching the intent action against fixed action strings in
 * one if/else chain, so at most one branch runs and an unknown action is ignored. Branches act on
 * the launcher instance, on static state in Launcher and LauncherModel (folder map, app groups,
 * unread strings, new-mark flags), and on preferences. Several branches expect their extras to be
 * present, as noted at each one.
 */
package com.welrovan.folder;

import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.ma.ad.AdManager;
import com.ma.ad.BatMobiAdService;
import com.ma.launcher.hide.ChoseCustomItemActivity;
import com.ma.launcher.locker.UnlockPatternActivity;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.theme.store.config.AppPicksConfigService;
import com.ma.launcher.theme.store.config.ThemeConfigService;
import com.ma.launcher.util.AppListUtil;
import com.ma.launcher.util.TrackingLogger;
import com.ma.slidingmenu.BrightnessHelper;
import com.malauncher.R;

import java.util.ArrayList;
import java.util.List;

final class LauncherBroadcastReceiver extends BroadcastReceiver {
	final Launcher launcher;

	LauncherBroadcastReceiver(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null intent is ignored.
		if (intent != null) {
			String action = intent.getAction();
			if (TextUtils.equals(action,
					"com.ma.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")) {
				// 添加文件夹事件
				ArrayList<ComponentName> apps = intent
						.getParcelableArrayListExtra("intent_key_apps");
				String fTitle = intent.getStringExtra("intent_key_title");
				ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
				for (ComponentName app : apps) {
					if (app != null) {
						appInfos.add(new AppInfo(app,
								launcher.iconCache));
					}
				}
				int count = appInfos.size();
				// No folder is created when no valid component arrived.
				if (count > 0) {
					FolderInfo fi = launcher.createDrawerFolder(fTitle);
					// Column count grows with folder size: fewer than 5 apps gives 2, 5 to 9 gives
					// 3, 10 or more gives 4. Items are placed row by row; with 7 apps and 3
					// columns, index 4 lands at rank 1, column 1.
					int column;
					if (count < 5) {
						column = 2;
					} else if (count < 10) {
						column = 3;
					} else {
						column = 4;
					}
					for (int index = 0; index < count; ++index) {
						int rank = index / column;
						int col = index % column;
						AppInfo applicationInfo = appInfos.get(index);
						// Each app is written to the database under the new folder id with rank
						// and column, then added to the in-memory folder. The folder is then
						// registered in LauncherModel.folders, which collectFolderApps scans.
						LauncherModel.addOrMoveItemInDatabase(launcher,
								applicationInfo, fi.id, 0L, rank,
								col);
						fi.add(applicationInfo);
					}
					LauncherModel.folders
							.put(fi.id, fi);
					// The extra chooses between a full view rebuild and updateApps with the
					// received component list and an empty change list.
					boolean refreshall = intent.getBooleanExtra(
							"extra_refresh_allapps_view", false);
					if (refreshall) {
						launcher.refreshAllAppsView();
					} else {
						ArrayList changes = new ArrayList();
						launcher.appsCustomizeContent
								.updateApps(apps, changes);
					}

				}
			} else if (action
					.equals("com.ma.launcher.ACTION_TOUCHER_ADD_FAVORITE_APPS")) {
				final String favoriteApps = intent
						.getStringExtra("extra_toucher_add_favorite_apps_strings");
				// The parsed favorites and title go to the chooser, which reports back under
				// request code 51.
				final int request = 51;
				ChoseAppsActivity.startForResult(
						launcher,
						AppListUtil
								.parseAppList(favoriteApps), null,
						launcher.getString(R.string.sidebar_favorite_app_title),
						request);
			} else if (action
					.equals("com.ma.launcher.ACTION_TOUCHER_CHANGE_BRIGHTNESS")) {
				// A missing progress extra arrives as -1.
				BrightnessHelper
						.setBrightness(
								intent.getIntExtra(
										"extra_change_brightness_progress", -1),
								launcher);
			} else if (action
					.equals("com.ma.launcher.ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS")) {
				BrightnessHelper
						.updateBrightness(
								intent.getIntExtra(
										"extra_change_brightness_progress", -1),
								launcher);
			} else if (action.equals("com.ma.launcher.ACTION_HIDE_APPS_CHANGE")) {
				// Ids and folder contents are parallel lists: content i belongs to folder id i, so
				// the contents list needs at least as many elements as ids.
				ArrayList<Integer> ids = intent
						.getIntegerArrayListExtra("extra_hide_apps_change_folder_ids");
				if (ids == null || ids.size() == 0) {
					return;
				}
				ArrayList folderContent = intent
						.getParcelableArrayListExtra("extra_hide_apps_change_folder_contents");
				for (int index = 0; index < ids.size(); ++index) {
					launcher.updateFolderContents(LauncherModel
							.getFolderById((long) ids.get(index)),
							(List) folderContent.get(index), false);
				}
			} else if (action.equals("android.intent.action.WALLPAPER_CHANGED")) {
				// Stores the fixed colour value before notifying the launcher.
				LauncherSettings.setWallpaperColor(launcher,
						0xFFFFFF);
				launcher.onWallpaperChanged();
			} else if (action
					.equals("com.ma.launcher.ACTION_GESTURE_COVER_WIDGET_EVENT")) {
				ComponentName cn = intent
						.getParcelableExtra("extra_widget_componentname");
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(launcher);
				// The preference holds ';'-separated "component:widgetId" pairs. For
				// "a/b:12;c/d:15;" and component a/b, host id 12 is deleted and removed from
				// gestureWidgetIds, and "c/d:15;" is saved. Pairs that do not split into exactly
				// two parts are not copied back. The component extra must be non-null.
				String keyStr = pref
						.getString("KEY_GESTURE_WIDGET_CN_ID", "");
				String cnValue = cn.flattenToString();
				if (keyStr.indexOf(cnValue) >= 0) {
					StringBuilder build = new StringBuilder();
					String[] keyValuePairs = keyStr.split(";");
					String[] keyValue;
					for (int index = 0; index < keyValuePairs.length; ++index) {
						keyValue = keyValuePairs[index].split(":");
						if (keyValue.length != 2) {
							continue;
						}
						if (!keyValue[0].equals(cnValue)) {
							build.append(keyValuePairs[index]).append(";");
						} else {
							int appwidgetId = Integer.parseInt(keyValue[1]);
							launcher.getAppWidgetHost().deleteAppWidgetId(appwidgetId);
							launcher.gestureWidgetIds
									.remove(Integer.valueOf(appwidgetId));
						}
					}
					pref.edit()
							.putString("KEY_GESTURE_WIDGET_CN_ID",
									build.toString()).commit();
				}

			} else if (action
					.equals("com.ma.launcher.ACTION_ADD_CUSTOM_WIDGET_EVENT")) {
				ComponentName cn = intent
						.getParcelableExtra("extra_widget_componentname");
				// Reset before the search. If it is still false afterwards, because no provider
				// matched or the placement extras were rejected, the package goes to
				// AppListUtil.handlePackage instead.
				launcher.customWidgetAdded = false;
				if (cn != null) {
					List<AppWidgetProviderInfo> providers = LauncherModel.packageWidgets
							.get(cn.getPackageName());
					if (providers != null) {
						for (AppWidgetProviderInfo provider : providers) {
							if (TextUtils.equals(cn.toString(),
									provider.provider.toString())) {
								LauncherAppWidgetInfo widgetInfo = new LauncherAppWidgetInfo(provider);
								long screenId = intent.getLongExtra(
										"extra_widget_screen", -1L);
								int[] cell = intent
										.getIntArrayExtra("extra_widget_cell");
								int[] span = intent
										.getIntArrayExtra("extra_widget_span");
								// Placement needs a screen other than -1 and cell and span arrays
								// of length 2. The loop stops at the first matching provider
								// whether or not the widget was placed.
								if (screenId != -1L && span.length == 2
										&& cell.length == 2) {
									launcher.resetAddInfo();
									launcher.pendingDropCell = cell;
									launcher.addCustomWidget(
											widgetInfo,
											-100L,
											screenId,
											cell,
											span);
								}
								break;
							}
						}
					}
					if (!launcher.customWidgetAdded) {
						AppListUtil.handlePackage(launcher,
								cn.getPackageName());
					}
				}
			} else if (action
					.equals("com.ma.launcher.ACTION_SCREEN_SHOT_MYACTIVITY_EVENT")) {
				launcher.takeScreenShot();
			} else if (action
					.equals("com.ma.launcher.ACTION_APPLY_THEME")) {
				String pkg = intent.getStringExtra("EXTRA_THEME_PKG");
				String name = intent.getStringExtra("EXTRA_THEME_NAME");
				// Only the theme package and name are stored; nothing is refreshed here.
				LauncherSettings.setThemePackage(launcher,
						pkg);
				LauncherSettings.setThemeName(launcher, name);
			} else if (action.equals("com.ma.launcher.ACTION_KIDZONE_ACTIVITY")) {
				launcher.kidZoneActive = true;
				launcher.refreshAllAppsView();
			} else if (action.equals("com.ma.launcher.ACTION_KIDZONE_FINISH")) {
				launcher.kidZoneActive = false;
				launcher.refreshAllAppsView();
			} else if (action
					.equals("com.ma.launcher.ACTION_UNLOCK_GUEST_MODE")) {
				// Called with the launcher's package on every unlock request, before the pattern
				// is checked.
				AppListUtil.handlePackage(launcher,
						"com.ma.launcher");
				String patt = LauncherSettings.getLockPattern(launcher);
				// A null or empty pattern shows the not-set dialog. Otherwise the unlock screen
				// opens with request 1106 for pattern lock or 1105 for other locks, and each path
				// logs its own event.
				if (patt == null || patt.isEmpty()) {
					// 未设置密码
					launcher.showGuestPasswordNotSetDialog();
					TrackingLogger.logEvent("Sidebar",
							"guestModeClickNotSetPassword");
				} else {
					// 弹出输入密码界面
					if (LauncherSettings.isPatternLock(launcher)) {
						UnlockPatternActivity.start(
								launcher, 1106,
								null, null);
					} else {
						UnlockPatternActivity.start(
								launcher, 1105,
								null, null);
					}
					TrackingLogger.logEvent("Sidebar",
							"guestModeClickHasSetPassword");
				}
			} else if (action
					.equals("com.ma.launcher.ACTION_HIDE_LAUNCHER_VIEW")) {
				launcher.closeToWorkspace();
				// Returns to the workspace first, then hides the root view.
				launcher.launcherView.setVisibility(View.INVISIBLE);
			} else if (action
					.equals("com.ma.launcher.ACTION_ACTIVITY_BATTERY_SAVER")) {
				launcher.startBatterySaver();
			} else if (action
					.equals("com.ma.launcher.ACTION_UPDATE_UNREAD")) {
				// The four unread settings are reloaded into static Launcher fields before
				// updateUnreadViews is called.
				Launcher.missedCallCountString = LauncherSettings.getPrefValue(
						launcher, "pref_more_missed_call_count_string");
				Launcher.missedCallOption = LauncherSettings.getMissedCallOption(launcher);
				Launcher.unreadSmsCountString = LauncherSettings.getPrefValue(
						launcher, "pref_more_unread_sms_count_string");
				Launcher.unreadSmsOption = LauncherSettings.getUnreadSmsOption(launcher);
				launcher.updateUnreadViews();
			} else if (action
					.equals("com.ma.launcher.ACTION_UNREAD_UPDATE_APP")) {
				String cn = intent.getStringExtra("extra_app_componentname");
				launcher.updateUnreadForApp(cn);
			} else if (action
					.equals("com.ma.launcher.ACTION_LO_THEME_ICON_CHANGE")) {
				boolean hasNewTheme = ThemeConfigService
						.hasNewTheme(launcher);
				// updateNewMarkIcons runs only when the flag changes. "THEME" and "APPS" here are
				// the same type strings IconRefreshTask compares.
				if (Launcher.hasNewTheme != hasNewTheme) {
					Launcher.hasNewTheme = hasNewTheme;
					launcher.updateNewMarkIcons(Launcher.hasNewTheme,
							"THEME");
				}

			} else if (action
					.equals("com.ma.launcher.ACTION_LO_PICKS_ICON_CHANGE")) {
				boolean hasNewApps = AppPicksConfigService
						.hasNewApps(launcher);
				if (Launcher.hasNewPicks != hasNewApps) {
					Launcher.hasNewPicks = hasNewApps;
					launcher.updateNewMarkIcons(Launcher.hasNewPicks,
							"APPS");
				}
			} else if (action.equals("com.ma.launcher.ACTION_LOTOOL_SELECT")) {
				ChoseCustomItemActivity.start(
						launcher,
						LauncherSettings
								.getLoToolItems(launcher),
						launcher.getString(R.string.lo_tools_title));
			} else if (action.equals("com.ma.launcher.ACTION_GROUPS_CHANGE")) {
				// Ignored until both views exist. After that it reloads the groups, marks them
				// changed, refreshes the widget view, resets the apps from a copy of the drawer
				// entries, invalidates the pages and rebuilds the group tabs, in that order.
				if (launcher.allWidgetsView == null || launcher.appsCustomizeContent == null) {
					return;
				}
				Launcher.appGroups = launcher.loadAppGroups();
				Launcher.appGroupsChanged = true;
				launcher.allWidgetsView.refresh();
				launcher.appsCustomizeContent
						.setApps(new ArrayList<AppEntry>(
								launcher.appsData.drawerAdapter.entries));
				launcher.appsCustomizeContent.invalidatePageData(0, 0, true);
				launcher.appsCustomizeContent.updateGroupTabs();
			} else if (action.equals("com.ma.launcher.ACTION_ALL_APPS")) {
				launcher.showAllApps(true,
						ContentType.APP, true);
			} else if (action.equals("com.ma.launcher.ACTION_SHOW_TEACHING_VIEW")) {
				launcher.showTeachingView();
			} else if (action.equals("com.ma.launcher.ACTION_UPDATA_BATMOBIAD")) {
				if (BatMobiAdService
						.isAdEnabled(launcher.getApplicationContext())) {
					// The ad object is created once, then reused on later updates.
					if (launcher.batMobiAd == null) {
						launcher.batMobiAd = AdManager
								.createAd(launcher.getApplicationContext());
					}
					BatMobiAdService.updateAd(
							launcher.getApplicationContext(), launcher.batMobiAd);
				}

			} else if (action
					.equals("com.ma.launcher.CHECK_GAME_UPDATE_ACTION")) {
				LauncherModel.checkGameUpdate(launcher.getApplicationContext());
			} else if (action
					.equals("com.ma.launcher.UPDATA_GAME_FOLDER_ACTION")) {
				long[] folderIds = LauncherSettings
						.getGameFolderIds(launcher.getApplicationContext());
				// Nothing happens without stored ids, the folder map or the workspace. Ids missing
				// from the map, folders not flagged gameFolder and views that are not FolderIcon
				// are skipped.
				if (folderIds.length <= 0 || LauncherModel.folders == null
						|| Launcher.workspace == null) {
					return;
				}
				for (int index = 0; index < folderIds.length; ++index) {
					long id = folderIds[index];
					FolderInfo fi = LauncherModel.folders.get(id);
					if (fi != null && fi.gameFolder) {
						View folderView = Launcher.workspace
								.getFolderView(fi);
						if (folderView instanceof FolderIcon) {
							((FolderIcon) folderView).folder.refresh();
						}
					}
				}
			}
		}
	}

}
