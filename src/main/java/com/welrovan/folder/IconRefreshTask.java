/*
 * Redraws the top icon of item views in one container. A child is rebuilt only when its tag is an
 * AppInfo whose intent matches the kind named by type, "THEME" or "APPS". Its icon is then
 * rescaled from the icon cache and set as the view's top compound drawable. Children with other
 * tags, and any other type value, are left as they are.
 */
package com.welrovan.folder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.BitmapUtil;

final class IconRefreshTask implements Runnable {
	final Launcher launcher;
	private final ViewGroup container;
	private final String type;
	private final boolean withBorder;

	IconRefreshTask(Launcher launcher, ViewGroup container, String type,
			boolean withBorder) {
		this.launcher = launcher;
		this.container = container;
		this.type = type;
		this.withBorder = withBorder;
	}

	@Override
	public final void run() {
		int childCount = container.getChildCount();
		for (int index = 0; index < childCount; ++index) {
			View itemView = container.getChildAt(index);
			Object tag = itemView.getTag();
			if (tag instanceof AppInfo) {
				AppInfo ai = (AppInfo) tag;
				boolean needRefresh = false;
				if (TextUtils.equals(type, "THEME")) {
					needRefresh = Launcher.isThemeIntent(ai.intent);
				} else if (TextUtils.equals(type, "APPS")) {
					needRefresh = Launcher.isAppPicksIntent(ai.intent);
				}
				if (needRefresh) {
					// Every child that matches must be a BubbleTextView, or this cast throws.
					BubbleTextView tv = (BubbleTextView) itemView;
					// The rate stays 1.0 except for items whose container is -100L, which use the
					// workspace icon scale. The same rate scales the cached icon and multiplies
					// the global size scale; for example, 0.9 × 1.2 passes 1.08 to
					// createIconBitmap.
					float drawableRate = 1.0f;
					if (ai.container == -100L) {
						drawableRate = LauncherSettings
								.getWorkspaceIconScale(launcher);
					}
					// 创建图标
					Bitmap iconBitmap = BitmapUtil
							.scale(ai
									.getIcon(launcher.iconCache),
									drawableRate);
					Bitmap image = IconUtils.createIconBitmap(launcher, iconBitmap,
							withBorder,
							drawableRate
									* LauncherSettings
											.getIconSizeScale(launcher));
					BitmapIconDrawable bg = new BitmapIconDrawable(image);
					tv.setCompoundDrawablesWithIntrinsicBounds(null, bg, null,
							null);
				}
			}
		}
	}
}
