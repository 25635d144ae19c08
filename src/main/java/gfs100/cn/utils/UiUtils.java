/*
 * Resolves colors and drawables through ContextCompat and turns a bitmap into Base64 text.
 */
package gfs100.cn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class UiUtils {
	public static int getColor(int id, Context context) {
		return ContextCompat.getColor(context, id);
	}

	public static Drawable getDrawable(int id, Context context) {
		return ContextCompat.getDrawable(context, id);
	}

	/**
	 * The bitmap as a JPEG, in Base64.
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// JPEG at quality 50; Base64.DEFAULT breaks its output into lines, so the text holds
		// newlines.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
		return Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
	}
}
