package gfs100.cn.utils;

import android.content.Context;

public class ScreenUtils {
	/**
	 * dp in whole pixels for this screen's density.
	 */
	public static int dpToPx(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
