/*
 * Runs the practice screen: keeps the display on, sets the title and shows practice fragments in
 * fl_exercisemodel. Pages are chosen by sending a type constant as msg.what to mHandler, reachable
 * through getHandler. Five type constants exist, but the handler has a case only for TYPE_ONE,
 * which shows mPages entry 0. Other values only update fragmentType. Leaving by Back or the title
 * bar's left image goes through the same confirm dialog as the exam screen.
 */
package gfs100.cn.ui.activity.hearoftest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import gfs100.cn.BaseFragmentActivity;
import gfs100.cn.R;
import gfs100.cn.ui.dialog.ExitDialog;

import java.util.ArrayList;
import java.util.List;

public class ExerciseModelActivity extends BaseFragmentActivity {

	/**
	 * 练习模式fragment的类型
	 */
	public static final int TYPE_ONE = 0;
	public static final int TYPE_TWO = 1;
	public static final int TYPE_THR = 2;
	public static final int TYPE_FOUR = 3;
	public static final int TYPE_FIVE = 4;

	/**
	 * 当前显示的具体Fragment类型
	 */
	private int fragmentType = 0;

	/**
	 * 练习模式所有的Fragment
	 */
	private List<Fragment> mPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//可让屏幕不锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_exercisemodel);
		initView();
	}

	private void initView() {
		// 设置标题
		TextView titleTv = (TextView) findViewById(R.id.bar_title_text);
		titleTv.setText("练习模式");
		// 设置左边按钮的点击事件，弹出退出确认对话框
		findViewById(R.id.bar_left_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showExitDialog();
					}
				});

		mPages = new ArrayList<Fragment>();
		// The message is queued, so the handler runs after onCreate returns.
		mHandler.sendEmptyMessage(TYPE_ONE);
	}

	/**
	 * 视图变换handler，此处默认显示
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			fragmentType = msg.what;
			switch (fragmentType) {
			case TYPE_ONE:
				setFragment(mPages.get(0), R.id.fl_exercisemodel);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 获得handler
	 */
	public Handler getHandler() {
		return mHandler;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first Back event opens the dialog; repeats and other keys use the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			showExitDialog();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	private void showExitDialog() {
		
		final ExitDialog exitDialog=new ExitDialog(ExerciseModelActivity.this);
		exitDialog.setTheText("确定退出本次练习吗？");
		exitDialog.setButtonClickListener(new ExitDialog.ButtonClickListener() {
			
			@Override
			public void rightButtonClick() {
				exitDialog.dismiss();
			}

			@Override
			public void letfButtonClick() {
				// Confirming closes the practice screen; the right button only dismisses the
				// dialog.
				ExerciseModelActivity.this.finish();
			}
		});
		exitDialog.showDialog();
		
	}
}
