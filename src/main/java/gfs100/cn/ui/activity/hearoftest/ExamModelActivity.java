/*
 * Runs the mock-exam screen: keeps the display on, sets the title and switches among three exam
 * fragments in fl_exammodel. Every switch goes through mHandler. Code that holds it via getHandler
 * sends TYPE_ONE, TYPE_TWO or TYPE_THREE as msg.what to show the matching page. Both the title
 * bar's left image and the Back key open a confirm dialog before leaving.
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
import gfs100.cn.ui.fragment.hearoftest.exam_cs.ExamOneByChiShengFragment;
import gfs100.cn.ui.fragment.hearoftest.exam_cs.ExamThreeFragment;
import gfs100.cn.ui.fragment.hearoftest.exam_cs.ExamTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class ExamModelActivity extends BaseFragmentActivity {

	/**
	 * 模考模式fragment的三种类型
	 */
	public static final int TYPE_ONE = 0;
	/**
	 * Each type constant is also the index of its page in mPages.
	 */
	public static final int TYPE_TWO = 1;
	public static final int TYPE_THREE = 2;

	/**
	 * 当前显示的具体Fragment类型
	 */
	private int fragmentType = 0;

	/**
	 * 模考模式所有的Fragment
	 */
	private List<Fragment> mPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//可让屏幕不锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_exammodel);
		initView();
	}

	private void initView() {
		// 设置标题
		TextView titleTv = (TextView) findViewById(R.id.bar_title_text);
		titleTv.setText("模考模式");
		// 设置左边按钮的点击事件，弹出退出确认对话框
		findViewById(R.id.bar_left_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showExitDialog();
					}
				});

		mPages = new ArrayList<Fragment>();
		mPages.add(new ExamOneByChiShengFragment());
		mPages.add(new ExamTwoFragment());
		mPages.add(new ExamThreeFragment());
		// The handler is a field, so it already exists here; the message is queued, so the first
		// page appears after onCreate returns.
		mHandler.sendEmptyMessage(TYPE_ONE);
	}

	/**
	 * 视图变换handler，此处默认显示
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A value outside the three types still updates fragmentType but leaves the current
			// page showing.
			fragmentType = msg.what;
			switch (fragmentType) {
			case TYPE_ONE:
				setFragment(mPages.get(0), R.id.fl_exammodel);
				break;
			case TYPE_TWO:
				setFragment(mPages.get(1), R.id.fl_exammodel);
				break;
			case TYPE_THREE:
				setFragment(mPages.get(2), R.id.fl_exammodel);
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
		// Only the first Back event (repeat count 0) opens the dialog; held-key repeats and every
		// other key get the default handling.
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			showExitDialog();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	private void showExitDialog() {
		
		final ExitDialog exitDialog=new ExitDialog(ExamModelActivity.this);
		exitDialog.setTheText("确定退出本次练习吗？");
		exitDialog.setButtonClickListener(new ExitDialog.ButtonClickListener() {
			
			@Override
			public void rightButtonClick() {
				// The right button keeps the exam running; the left button finishes the activity.
				exitDialog.dismiss();
			}

			@Override
			public void letfButtonClick() {
				ExamModelActivity.this.finish();
			}
		});
		exitDialog.showDialog();
		
	}
}
