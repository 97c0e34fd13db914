/*
 * Captures the launcher window and lays it over the matching slice of the wallpaper, then saves
 * the image to the screenshot path. The drawing cache is turned off on success and on failure; a
 * failure also clears the ScreenShotService pending and running flags. The progress-bar dismiss
 * broadcast is sent either way.
 */
package com.welrovan.folder;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.ma.loscreenshot.HidenActivity;
import com.ma.loscreenshot.service.ScreenShotService;
import com.ma.loscreenshot.util.FileHelper;
import com.ma.loscreenshot.util.ImageSaver;

final class ScreenshotTask implements Runnable {
	final Launcher launcher;

	ScreenshotTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		//切换到HidenActivity
		launcher.startActivity(new Intent(launcher, HidenActivity.class));
		try {
			launcher.getWindow().getDecorView().setDrawingCacheEnabled(true);

			Bitmap screenBitmap = launcher.getWindow().getDecorView()
					.getDrawingCache();
			Rect frame = new Rect();
			launcher.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// The visible frame's top is cut from the capture and reused as the wallpaper crop's
			// top.
			int top = frame.top;
			int contentHeight = screenBitmap.getHeight() - top;
			Bitmap content = Bitmap.createBitmap(screenBitmap, 0, top,
					screenBitmap.getWidth(), contentHeight);
			Bitmap bg = ((BitmapDrawable) WallpaperManager
					.getInstance(launcher).getDrawable()).getBitmap();
			int screens = Launcher.workspace.getScreenCount();
			// Spreads the extra wallpaper width over the gaps between screens. For example,
			// wallpaper 2160 wide, content 1080 and 5 screens give 270 per screen, so screen 2
			// starts at 540; one screen gives 0.
			float offsetRate = screens < 2 ? 0 : (bg.getWidth() - content.getWidth())
					/ (float) (screens - 1);
			int width = content.getWidth();
			int height = content.getHeight();
			// Shortens the crop so it stays inside the wallpaper's height.
			if (top + content.getHeight() > bg.getHeight()) {
				height = bg.getHeight() - top;
			}
			float offset = offsetRate * launcher.getCurrentWorkspaceScreen();

			Bitmap cropBitmap = Bitmap.createBitmap(bg, (int) offset, top, width,
					height);

			// 合成图片
			Bitmap finalBitmap;
			if (cropBitmap == null) {
				finalBitmap = null;
			} else {
				// 获得背景图片的大小
				int widthBackground = cropBitmap.getWidth();
				int heightBackground = cropBitmap.getHeight();
				// 获得要合成的图片大小
				int widthForeground = content.getWidth();
				int heightForeground = content.getHeight();
				// 创建一个Bitmap
				finalBitmap = Bitmap.createBitmap(widthBackground,
						heightBackground, Bitmap.Config.ARGB_8888);
				// 开始合成
				Canvas canvas = new Canvas(finalBitmap);
				// 画背景图
				canvas.drawBitmap(cropBitmap, 0, 0, null);
				// 画前景图
				canvas.drawBitmap(content,
						(widthBackground - widthForeground) / 2,
						(heightBackground - heightForeground) / 2, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
			}

			// 保存文件
			ImageSaver.saveBitmap(finalBitmap, FileHelper.getScreenshotPath());
			launcher.getWindow().getDecorView().setDrawingCacheEnabled(false);
		} catch (Exception e) {
			launcher.getWindow().getDecorView().setDrawingCacheEnabled(false);
			ScreenShotService.shotPending = false;
			ScreenShotService.shotRunning = false;
			e.printStackTrace();
		}
		// Sent after the try/catch, so it goes out on success and on failure.
		launcher.sendBroadcast(new Intent("com.ma.loscreenshot.ACTION_PROGRESSBAR_DISMISS"));
	}
}
