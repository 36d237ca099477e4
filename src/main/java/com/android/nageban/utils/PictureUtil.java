/*
 * Decodes images scaled down to fit a requested size, from either a file path or a content Uri. It
 * reads the bounds first, then decodes with a power-of-two sample size. It also derives 16:9
 * heights from the screen width.
 */
package com.android.nageban.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.slcore.GlobalUtils;

import java.io.InputStream;

/**
 * 图片处理工具类
 */
public class PictureUtil {

	/**
	 * 计算缩放比例,使解码后的图片不超过reqWidth x reqHeight
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles the factor until both sides fit. A 3000x2000 image with 800x800 requested goes
		// through 1, 2 and 4, and decodes at 750x500.
		while (options.outWidth / inSampleSize > reqWidth || options.outHeight / inSampleSize > reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 按路径读取缩小后的图片
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 按Uri(相册)读取缩小后的图片
	 */
	public static Bitmap getSmallBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
		Bitmap bm = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream is = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			is = context.getContentResolver().openInputStream(uri);
			// Decodes from a freshly opened stream, because the bounds pass consumed the first
			// one.
			bm = BitmapFactory.decodeStream(is, null, options);
			is.close();
		} catch (Exception e) {
			// Any failure in either pass is logged, and the method returns null.
			LogUnit.getInstance().logexception(e);
		}
		return bm;
	}

	/**
	 * 图片高度:屏幕宽度的9/16
	 */
	public static int getHeight(Activity activity) {
		return GlobalUtils.getDisplayWidth(activity) * 9 / 16;
	}

	/**
	 * 图片高度:除去左右边距后宽度的9/16
	 */
	public static int getHeight(Activity activity, int margin) {
		// Example: width 1080 and margin 20 give 1040 * 9 / 16 = 585, rounded down by integer
		// division.
		return (GlobalUtils.getDisplayWidth(activity) - 2 * margin) * 9 / 16;
	}
}
