/*
 * Plays a short press effect on a view and reports its end through MyAnimListner, which gets the
 * view back.
 */
package gfs100.cn.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class MyAnimation {
	public interface MyAnimListner {
		void animEnd(View v);
	}

	/**
	 * Shrinks v a little and back, then calls animEnd.
	 */
	public static void clickAnim(final View v, final MyAnimListner listener) {
		ScaleAnimation anim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(100);
		// One reverse repeat brings the view back to full size, so the callback comes after about
		// 200 ms; the 0.5 self-relative pivots keep the shrink centred.
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listener.animEnd(v);
			}
		});
		v.startAnimation(anim);
	}
}
