package gfs100.cn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values in SharedPreferences: Integers as ints, anything else as its text.
 */
public class SPUtils {
	private static final String FILE_NAME = "gfs100";

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else {
			editor.putString(key, String.valueOf(object));
		}
		editor.apply();
	}

	/**
	 * The stored value in the type of defaultObject (Integer or String), or defaultObject when
	 * none is stored.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}
}
