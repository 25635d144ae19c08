/*
 * Base activity whose topBarBack handler closes the screen: unless Utils.clickByMistake returns
 * true, it calls finish from the animEnd callback given to MyAnimation.clickAnim.
 */
package gfs100.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import gfs100.cn.utils.MyAnimation;
import gfs100.cn.utils.Utils;

public class BaseActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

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
