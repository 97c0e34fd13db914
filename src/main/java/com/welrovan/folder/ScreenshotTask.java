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
		Intent localIntent = new Intent(launcher, HidenActivity.class);
		launcher.startActivity(localIntent);
		try {
			launcher.getWindow().getDecorView().setDrawingCacheEnabled(true);

			Bitmap screenBitmap = launcher.getWindow().getDecorView()
					.getDrawingCache();
			Rect localRect = new Rect();
			launcher.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(localRect);
			int i = localRect.top;
			int j = screenBitmap.getHeight() - i;
			Bitmap localBitmap2 = Bitmap.createBitmap(screenBitmap, 0, i,
					screenBitmap.getWidth(), j);
			Bitmap bg = ((BitmapDrawable) WallpaperManager
					.getInstance(launcher).getDrawable()).getBitmap();
			int screens = Launcher.workspace.getScreenCount();
			float offsetRate = screens < 2 ? 0 : (bg.getWidth() - localBitmap2.getWidth())
					/ (float) (screens - 1);
			int width = localBitmap2.getWidth();
			int height = localBitmap2.getHeight();
			if (i + localBitmap2.getHeight() > bg.getHeight()) {
				height = bg.getHeight() - i;
			}
			float offset = offsetRate * launcher.getCurrentWorkspaceScreen();

			Bitmap cropBitmap = Bitmap.createBitmap(bg, (int) offset, i, width,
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
				int widthForeground = localBitmap2.getWidth();
				int heightForeground = localBitmap2.getHeight();
				// 创建一个Bitmap
				finalBitmap = Bitmap.createBitmap(widthBackground,
						heightBackground, Bitmap.Config.ARGB_8888);
				// 开始合成
				Canvas canvas = new Canvas(finalBitmap);
				// 画背景图
				canvas.drawBitmap(cropBitmap, 0, 0, null);
				// 画前景图
				canvas.drawBitmap(localBitmap2,
						(widthBackground - widthForeground) / 2,
						(heightBackground - heightForeground) / 2, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
			}

			// 保存文件
			new ImageSaver();
			ImageSaver.saveBitmap(finalBitmap, FileHelper.getScreenshotPath());
			launcher.getWindow().getDecorView().setDrawingCacheEnabled(false);
		} catch (Exception e) {
			launcher.getWindow().getDecorView().setDrawingCacheEnabled(false);
			ScreenShotService.shotPending = false;
			ScreenShotService.shotRunning = false;
			e.printStackTrace();
		}
		launcher.sendBroadcast(new Intent("com.ma.loscreenshot.ACTION_PROGRESSBAR_DISMISS"));
	}
}
