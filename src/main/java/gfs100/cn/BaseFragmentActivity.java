/*
 * Support-library activity base that swaps fragments into a container and closes itself from a
 * top-bar back handler. As in the plain activity base, finish runs only from the click-animation
 * callback, and only when Utils.clickByMistake returns false.
 */
package gfs100.cn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import gfs100.cn.utils.MyAnimation;
import gfs100.cn.utils.Utils;

public class BaseFragmentActivity extends FragmentActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * replace drops whatever fragment the container with id layout holds and adds this one; commit
	 * schedules the change rather than running it at once.
	 */
	public void setFragment(Fragment fragment, int layout) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(layout, fragment);
		ft.commit();
	};
	public void topBarBack(View v) {

		if (!Utils.clickByMistake()) {
			MyAnimation.clickAnim(v, new MyAnimation.MyAnimListner() {

				@Override
				public void animEnd(View v) {
					finish();
				}
			});
		}
	};
}
