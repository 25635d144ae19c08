/*
 * Hosts a weekly-exercise flow of five fragment pages in one container and switches between them
 * through a Handler. A page is chosen by sending a message whose what is one of the TYPE_
 * constants. The handler stores that value as the current type, swaps the fragment and adjusts the
 * title bar. Fragments get the handler through getHandler to move forward, while the back image
 * and the back key step backward through a fixed chain that ends in finish. The title bar's right
 * text forwards taps to a listener registered by a page.
 */
package gfs100.cn.ui.activity.setweekly;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gfs100.cn.BaseFragmentActivity;
import gfs100.cn.R;
import gfs100.cn.ui.fragment.setweekly.LookErrorFragment;
import gfs100.cn.ui.fragment.setweekly.ErrorRecognitionFragment;
import gfs100.cn.ui.fragment.setweekly.LookAnswerFragment;
import gfs100.cn.ui.fragment.setweekly.UpdatePhotoFragment;
import gfs100.cn.ui.fragment.setweekly.UpdatePhotoRequestFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 周习题
 */
public class SetWeekActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**上传图片*/
	public static final int TYPE_SETWEEKLY = 0;
	/**上传判题结果*/
	public static final int TYPE_UPDATE_RESULE = 1;
	/**查看答案*/
	public static final int TYPE_LOOK_ANSWER = 2;
	/**错题辨认*/
	public static final int TYPE_ERROR_CONGNITION = 3;
	/**错题回顾*/
	public static final int TYPE_LOOK_ERROR = 4;
	
	private Fragment mFragment;
	/**
	 * The current page type. Each handled message updates it, and setBackEvent reads it to decide
	 * where back goes.
	 */
	private int fragmentType = TYPE_SETWEEKLY;
	/**
	 * A page's index in this list equals its TYPE_ constant, so the order of the adds in initView
	 * must match the constants' values.
	 */
	private List<Fragment> mPages;
	private ImageView backIv;
	private TextView titleTv;
	private TextView titleBtn;
	private TextView bar_right_text;
	private onRigthTextClickListener mOnRigthTextClickListener;
	/**
	 * Created when the activity is constructed, so messages are handled on the thread that built
	 * it. sendEmptyMessage queues a page switch rather than running it inline.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Set before the switch, so an unknown what still changes the current type without
			// changing the page, and back then does nothing.
			fragmentType = msg.what;
			switch (msg.what) {
			case TYPE_SETWEEKLY:
				setFragment(mPages.get(TYPE_SETWEEKLY), R.id.fl_setweek);
				titleTv.setText("拍照上传");
				// Only the first page shows the right-hand text, labelled as a confirm button.
				titleBtn.setVisibility(View.VISIBLE);
				bar_right_text.setVisibility(View.VISIBLE);
				bar_right_text.setText("确定");
				
				break;
			case TYPE_UPDATE_RESULE:
				setFragment(mPages.get(TYPE_UPDATE_RESULE), R.id.fl_setweek);
				titleTv.setText("批改周报");
				titleBtn.setVisibility(View.GONE);
				bar_right_text.setVisibility(View.GONE);
				break;
			case TYPE_LOOK_ANSWER:
				setFragment(mPages.get(TYPE_LOOK_ANSWER), R.id.fl_setweek);
				titleTv.setText("查看答案");
				titleBtn.setVisibility(View.GONE);
				bar_right_text.setVisibility(View.GONE);
				break;
			case TYPE_ERROR_CONGNITION:
				setFragment(mPages.get(TYPE_ERROR_CONGNITION), R.id.fl_setweek);
				titleTv.setText("错题误答");
				titleBtn.setVisibility(View.GONE);
				bar_right_text.setVisibility(View.GONE);
				break;
			case TYPE_LOOK_ERROR:
				setFragment(mPages.get(TYPE_LOOK_ERROR), R.id.fl_setweek);
				titleTv.setText("错题回顾");
				titleBtn.setVisibility(View.GONE);
				bar_right_text.setVisibility(View.GONE);
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_week);
		initView();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.bar_left_image);
		titleTv = (TextView) findViewById(R.id.bar_title_text);
		// Uses the same id as bar_right_text, so both fields hold one view and each visibility
		// change applies to it.
		titleBtn = (TextView) findViewById(R.id.bar_right_text);
		bar_right_text = (TextView) findViewById(R.id.bar_right_text);
		bar_right_text.setOnClickListener(this);
		backIv.setOnClickListener(this);
		mPages = new ArrayList<Fragment>();
		mPages.add(new UpdatePhotoFragment());
		mPages.add(new UpdatePhotoRequestFragment());
		mPages.add(new LookAnswerFragment());
		mPages.add(new ErrorRecognitionFragment());
		mPages.add(new LookErrorFragment());
		// Queued, so the first page appears once the message loop runs after onCreate returns.
		mHandler.sendEmptyMessage(TYPE_SETWEEKLY);
	}
	
	public Handler getHandler(){
		return mHandler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_image:
			setBackEvent();
			break;
		case R.id.bar_right_text:
			// A page must have called setOnRigthTextClickListener before this text is tapped,
			// because the stored listener is called without a check.
			mOnRigthTextClickListener.onRigthTextClick();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setBackEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The back chain runs 4 to 3, 3 and 2 both to 1, 1 to 0, and 0 closes the activity. For
	 * example, three back presses from page 4 show pages 3, 1 and 0 in turn.
	 */
	private void setBackEvent() {
		switch (fragmentType) {
		case TYPE_SETWEEKLY:
			finish();
			break;
		case TYPE_UPDATE_RESULE:
			mHandler.sendEmptyMessage(TYPE_SETWEEKLY);
			break;
		case TYPE_LOOK_ANSWER:
			mHandler.sendEmptyMessage(TYPE_UPDATE_RESULE);
			break;
		case TYPE_ERROR_CONGNITION://错题辨认
			mHandler.sendEmptyMessage(TYPE_UPDATE_RESULE);
			break;
		case TYPE_LOOK_ERROR://错题回顾
			mHandler.sendEmptyMessage(TYPE_ERROR_CONGNITION);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Implemented by a page that wants the title bar's right text. The activity holds one listener
	 * at a time, and a later registration replaces the earlier one.
	 */
	public interface onRigthTextClickListener{
		void onRigthTextClick();
	}

	public void setOnRigthTextClickListener(onRigthTextClickListener onRigthTextClickListener) {
		this.mOnRigthTextClickListener = onRigthTextClickListener;
	}
}
