/*
 * Shows a fixed screen for downloading the error collection, with a title bar. Tapping the back
 * image finishes the activity.
 */
package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gfs100.cn.R;

public class DownLoadErrorActivity extends Activity implements View.OnClickListener{

	TextView titleTv;
	ImageView mImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_error);
		titleTv = (TextView) findViewById(R.id.bar_title_text);
		titleTv.setText("下载错题集");
		mImageView = (ImageView) this.findViewById(R.id.bar_left_image);
		mImageView.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// The back image is the only view registered with this listener. Any other id is ignored.
		switch (v.getId()) {
		case R.id.bar_left_image:
			finish();
			break;
		default:
			break;
		}
	}
	
}
