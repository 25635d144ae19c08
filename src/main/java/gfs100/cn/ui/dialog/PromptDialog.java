/*
 * Shows a cancelable 250 by 100 dp message dialog with a title, an optional second line and an
 * optional icon, using the dialog_style1 theme and the dialog_text_icon layout. The constructor
 * arguments fix which parts are shown when init runs; setIcon only changes the image. It has no
 * buttons or listener and closes by cancel, an outside touch or dismiss.
 */
package gfs100.cn.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import gfs100.cn.R;
import gfs100.cn.utils.ScreenUtils;

public class PromptDialog {
	private Context context;
	private Dialog mDialog;
	private View mView;
	private TextView text1Tv;
	private TextView text2Tv;
	private ImageView iv_icon;
	private String text1;//标题
	private String text2;//内容
	/**
	 * Stays false unless the four-argument constructor passes true, so the three-argument form
	 * always hides the icon.
	 */
	private boolean hasIcon = false;
	public PromptDialog(Context context,String text1,String text2) {
		this.context = context;
		this.text1 = text1;
		this.text2 = text2;
		init(context);
	}
	public PromptDialog(Context context,boolean hasIcon,String text1,String text2) {
		this.context = context;
		this.hasIcon = hasIcon;
		this.text1 = text1;
		this.text2 = text2;
		init(context);
	}
	@SuppressLint("InflateParams")
	private void init(Context context) {
		mDialog = new Dialog(this.context, R.style.dialog_style1);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mView = LayoutInflater.from(this.context).inflate(R.layout.dialog_text_icon, null);
		text1Tv = (TextView) mView.findViewById(R.id.tv_text1);
		text2Tv = (TextView) mView.findViewById(R.id.tv_text2);
		iv_icon = (ImageView) mView.findViewById(R.id.iv_icon);
		// The icon view is hidden here, so setIcon on a dialog built without an icon changes an
		// image that stays invisible.
		if(!hasIcon){
			iv_icon.setVisibility(View.GONE);
		}
		// A null title leaves the layout's own title text in place; a null second line hides that
		// view instead.
		if(text1 != null)text1Tv.setText(text1);
		if(text2 != null)text2Tv.setText(text2);
		else text2Tv.setVisibility(View.GONE);
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		p.width = ScreenUtils.dpToPx(250, context);
		p.height = ScreenUtils.dpToPx(100, context);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setAttributes(p);
		mDialog.setContentView(mView);
	}
	
	public void setIcon(int id){
		iv_icon.setImageResource(id);
	}
	
	/**
	 * Guarded by isShowing, so calling it on a dialog that is already open does nothing.
	 */
	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
