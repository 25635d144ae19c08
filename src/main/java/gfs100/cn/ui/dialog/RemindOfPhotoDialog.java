/*
 * Shows a cancelable dialog 290 dp wide with two buttons and reports the pressed button, and then
 * the closing, to one listener. Each click calls the matching button callback first and then
 * dismiss, which calls onDialogDismiss when the dialog was showing.
 */
package gfs100.cn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import gfs100.cn.R;
import gfs100.cn.utils.ScreenUtils;

public class RemindOfPhotoDialog implements View.OnClickListener{
	private Dialog mDialog;
	private View mView;
	private Context context;
	private Button btn_know,btn_noremind;
	/**
	 * Called with no null check from onClick and dismiss, so it must be set before the dialog can
	 * be clicked or dismissed.
	 */
	private onDialogButtonClickLinstener mOnDialogButtonClickLinstener;
	
	
	public RemindOfPhotoDialog(Context context) {
		super();
		this.context = context;
		init(context);
	}
	
	private void init(Context context) {
		mDialog = new Dialog(context,R.style.dialog_style);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_remind_of_photo, null);
		btn_know= (Button) mView.findViewById(R.id.btn_iknow);
		btn_noremind= (Button) mView.findViewById(R.id.btn_noremind);
		btn_know .setOnClickListener(this);
		btn_noremind.setOnClickListener(this);
		// Only the width changes; the height keeps the window's existing value.
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); //获取对话框当前的参数值
		p.width=ScreenUtils.dpToPx(290, context); 
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setAttributes(p);
		mDialog.setContentView(mView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_iknow:
			mOnDialogButtonClickLinstener.onKnowButtonClick();
			break;
		case R.id.btn_noremind:
			mOnDialogButtonClickLinstener.onNoremindButtonClick();
			break;

		default:
			break;
		}
		// Reached on every click, so a click always closes the dialog, and the dismiss callback
		// comes after the button callback.
		dismiss();
	}
	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Closing by back or by a touch outside goes through the Dialog itself and not this method, so
	 * onDialogDismiss is called only when this method closes a showing dialog.
	 */
	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
			mOnDialogButtonClickLinstener.onDialogDismiss();
		}
	}
	
	public void setOnDialogButtonClickLinstener(
			onDialogButtonClickLinstener onDialogButtonClickLinstener) {
		mOnDialogButtonClickLinstener = onDialogButtonClickLinstener;
	}
	public interface onDialogButtonClickLinstener{
		void onKnowButtonClick();
		void onNoremindButtonClick();
		void onDialogDismiss();
	}


}
