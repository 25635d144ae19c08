/*
 * Shows the user-agreement layout with its title bar set to "用户协议". The left bar image closes the
 * screen and returns to whichever screen opened it.
 */
package gfs100.cn.ui.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import gfs100.cn.R;

public class ProtocolActivity extends Activity {

	private ImageView bar_left_image;// 返回
	private TextView  bar_title_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		bar_left_image =(ImageView) findViewById(R.id.bar_left_image);
		bar_title_text =(TextView)findViewById(R.id.bar_title_text);
		bar_title_text.setText("用户协议");
		bar_left_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProtocolActivity.this.finish();
			}
		});
	}

}
