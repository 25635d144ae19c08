/*
 * Hosts two fragments in fl_error, an error review and a consolidation page. Messages sent to the
 * Handler from getHandler switch between them. fragmentType records the last message's what value.
 * Back from the consolidation page returns to the review, and back from the review finishes.
 * mPages must be filled in onCreate before any message is handled.
 */
package gfs100.cn.ui.activity.my;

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
import gfs100.cn.ui.fragment.my.ConsolidateFragment;
import gfs100.cn.ui.fragment.my.LookErrorFragment;

import java.util.ArrayList;
import java.util.List;

public class LookErrorActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	/**
	 * Index 0 holds LookErrorFragment and index 1 holds ConsolidateFragment, so the indexes match
	 * TYPE_LOOKERROE and TYPE_CONSOLIDATE.
	 */
	private List<Fragment> mPages;

	public static final int TYPE_LOOKERROE = 0;
	
	public static final int TYPE_CONSOLIDATE = 1;
	
    private int fragmentType = TYPE_LOOKERROE;
    
	private ImageView backIv;
	private TextView titleTv;

	/**
	 * Other code holding this activity can send TYPE_CONSOLIDATE or TYPE_LOOKERROE here to swap
	 * the page.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * A Handler created without a Looper binds to the thread that builds it, which is the main
	 * thread for activity field setup, so setFragment runs on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// fragmentType is stored before the switch. An unknown what value therefore swaps
			// nothing, and back is then ignored because setBackEvent takes its default branch.
			fragmentType = msg.what;
			switch (msg.what) {
			case LookErrorActivity.TYPE_LOOKERROE:
				setFragment(mPages.get(0),R.id.fl_error);
				break;
			case LookErrorActivity.TYPE_CONSOLIDATE:
				setFragment(mPages.get(1),R.id.fl_error);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_error);
		mPages = new ArrayList<Fragment>();
		mPages.add(new LookErrorFragment());
		mPages.add(new ConsolidateFragment());
		initView();
	}
	
	private void initView(){
		backIv = (ImageView) this.findViewById(R.id.bar_left_image);
		titleTv = (TextView)findViewById(R.id.bar_title_text);
		titleTv.setText("错题回顾");
		backIv.setOnClickListener(this);
		// The first page is shown directly, not through a message. This matches fragmentType's
		// initial value of TYPE_LOOKERROE.
		setFragment(mPages.get(0),R.id.fl_error);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.bar_left_image:
				setBackEvent();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			setBackEvent();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void setBackEvent(){
		switch (fragmentType) {
		case TYPE_LOOKERROE:
			finish();
			break;
		case TYPE_CONSOLIDATE:
			// Back goes through the handler so that fragmentType is updated in the same place as
			// the swap. The swap happens on a later pass of the message loop.
			mHandler.sendEmptyMessage(TYPE_LOOKERROE);
			break;
		default:
			break;
		}
	}
}
