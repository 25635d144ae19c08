package gfs100.cn.utils;

public class Utils {
	private static long lastClickTime;

	/**
	 * True for a second tap within 500 ms of the last one.
	 */
	public static boolean clickByMistake() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
