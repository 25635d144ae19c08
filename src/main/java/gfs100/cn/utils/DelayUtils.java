package gfs100.cn.utils;

import android.os.Handler;
import android.os.Looper;

public class DelayUtils {
	public interface MyDelay {
		void doOnTheDelay();
	}

	/**
	 * Calls delay.doOnTheDelay on the main thread after ms milliseconds.
	 */
	public void setDoOnTheDelay(long ms, final MyDelay delay) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				delay.doOnTheDelay();
			}
		}, ms);
	}
}
