/*
 * Renders views into bitmaps and writes them as PNG files on external storage. captureView copies
 * the view's drawing cache, switching caching on and the cache background to transparent for the
 * duration and then restoring both. captureScrollView and captureListView draw the widget onto a
 * canvas sized from the summed child heights, and also write the result to screenshotPath.
 * saveBitmap writes any bitmap to a given path. Failures to open or write files are printed or
 * swallowed, never rethrown.
 */
package cn.bradalin.tmred.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtil
{
	//定义sd卡路径 
	public static String screenshotPath = Environment
			.getExternalStorageDirectory() + "/screen_test.png";

	private static String logTag = "Listview and ScrollView item 截图:";

	/**
	 * 保存大图的@param Bitmap参数
	 * bitmap - 要保存的bitmap
	 * filename - 文件名称
	 */
	public static void saveBitmap(Bitmap bitmap, String filename)
	{
		// A null bitmap, which captureView returns when no cache could be built, is skipped and no
		// file is created.
		if (bitmap == null)
		{
			return;
		}
		FileOutputStream fos;
		try
		{
			fos = new FileOutputStream(filename);
			if (fos != null)
			{
				// PNG is lossless, so the quality value 90 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 对任意的view进行截图
	 */
	public static Bitmap captureView(View v)
	{
		v.clearFocus();
		v.setPressed(false);
		boolean willNotCache = v.willNotCacheDrawing();
		// Caching is forced on so buildDrawingCache can produce a bitmap; the previous setting is
		// put back on both return paths.
		v.setWillNotCacheDrawing(false);
		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation 
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);
		// A cache built with a non-zero background colour is thrown away, so the rebuild uses the
		// transparent one.
		if (color != 0)
		{
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		// On this early return the view's cache flag and background colour are restored too.
		if (cacheBitmap == null)
		{
		    Log.e("TTTTTTTTActivity", "failed getViewBitmap(" + v + ")",
			    new RuntimeException());
			v.setWillNotCacheDrawing(willNotCache);
			v.setDrawingCacheBackgroundColor(color);
			return null;
		}
		// The cache is copied so the returned bitmap outlives the destroyDrawingCache call below.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		// Restore the view
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	/* 获得scrollview 的截图 */
	public static Bitmap captureScrollView(ScrollView scrollView)
	{
		// Child heights are summed, so content scrolled out of view is included in the capture.
		int h = 0;
		Bitmap bitmap = null;
		for (int i = 0; i < scrollView.getChildCount(); i++)
		{
			h += scrollView.getChildAt(i).getHeight();
		}

		Log.d(logTag, "实际高度:" + h);
		Log.d(logTag, " 高度:" + scrollView.getHeight());

		final double maxRatio1 = 1.778;
		final double maxRatio2 = 1.507;
		int width = scrollView.getWidth();
		int destHeight = h;
		// Heights between 1.507 and 1.778 times the width are padded up to 1.778 times the width.
		// With a width of 1080, h=1800 lies between 1627.56 and 1920.24, so destHeight becomes
		// 1920.
		if (h > width * maxRatio2 && h < width * maxRatio1)
		{
			destHeight = (int) (width * maxRatio1);
		}
		
		// An empty ScrollView gives a destHeight of 0, and createBitmap rejects a zero height with
		// IllegalArgumentException.
		bitmap = Bitmap.createBitmap(scrollView.getWidth(),destHeight,
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		// The padded strip from h down to destHeight is filled with a fixed light grey, so it does
		// not stay transparent.
		if(destHeight!=h){
			final Paint paint = new Paint();
			int bgColor = 0xfff8f8f8;
			paint.setColor(bgColor);
			canvas.drawRect(0, h, width, destHeight, paint);
		}

		FileOutputStream fos = null;
		try
		{

			File file = new File(screenshotPath);
			if (!file.exists())
			{
				file.createNewFile();
			}
			fos = new FileOutputStream(screenshotPath);
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
		// If the file could not be opened, the bitmap is still returned but is not saved.
		if (fos != null)
		{
			try
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
				fos.close();
			} catch (IOException e)
			{
			}
		}

		return bitmap;
	}

	//获取listview的截图  
	public static Bitmap captureListView(ListView listView)
	{
		Bitmap bitmap = null;
		int h = 0;
		for (int i = 0; i < listView.getChildCount(); i++)
		{
			// Only attached children, which are the rows on screen, are summed, so rows scrolled
			// off screen are not captured.
			h += listView.getChildAt(i).getHeight();
		}
		Log.d(logTag, "实际高度:" + h);
		Log.d(logTag, "list 高度:" + listView.getHeight());
		// An empty list, or one not yet laid out, returns null before any bitmap is allocated.
		if (h <= 0)
		{
			return null;
		}
		bitmap = Bitmap.createBitmap(listView.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		listView.draw(canvas);

		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(screenshotPath);
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		if (fos != null)
		{
			try
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (IOException e)
			{
			}
		}

		return bitmap;
	}
}
