/*
 * Builds a cancelable dialog with a title, an optional content line, a text field with a hint, a
 * confirm button and a skip link. The skip link only closes the dialog. The confirm button passes
 * the field's current text to one registered listener and leaves closing to the caller. show and
 * dismiss check isShowing first, so calling either twice in a row has no further effect.
 */
package gfs100.cn.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gfs100.cn.R;
import gfs100.cn.utils.ScreenUtils;

public class JoinSuccessDialog {
	
	private Context context;
	private Dialog mDialog;
	private View mView;
	private TextView titleTv;
	private TextView contentTv;
	private TextView tiaoguo;
	private Button mButton;
	private String title;
	private String content;
	private EditText mEdittext;
	private String hint;
	/**
	 * Must be registered through setOnButtonClickListener before the confirm button is tapped,
	 * because it is called without a null check.
	 */
	private OnmButtonClickListener onmButtonClickListener;
	
	/**
	 * Title, content and hint come only from the constructor and are applied once in init; nothing
	 * updates them later.
	 */
	@SuppressLint("InflateParams")
	public JoinSuccessDialog(Context context, String title,String content,String hint) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.hint = hint;
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		mDialog = new Dialog(this.context, R.style.dialog_style);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mView = LayoutInflater.from(this.context).inflate(R.layout.dialog_join_class, null);
		titleTv = (TextView) mView.findViewById(R.id.tv_title);
		tiaoguo = (TextView) mView.findViewById(R.id.tiaoguo);
		contentTv = (TextView) mView.findViewById(R.id.tv_text);
		mButton = (Button) mView.findViewById(R.id.btn_button);
		mEdittext = (EditText) mView.findViewById(R.id.et_edit);
		titleTv.setText(title);
		tiaoguo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		mEdittext.setHint(hint);
		// A null content hides the content line instead of showing empty text.
		if(content == null){
			contentTv.setVisibility(View.GONE);
			p.width = ScreenUtils.dpToPx(250, context);
			p.height = ScreenUtils.dpToPx(150, context);
		}else{
			contentTv.setText(content);
		}
		// The size applied to the window is 280 by 220 dp, converted to pixels for the screen.
		p.width = ScreenUtils.dpToPx(280, context);
		p.height = ScreenUtils.dpToPx(220, context);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setAttributes(p);
		mDialog.setContentView(mView);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The field's text is passed as a String, so an empty field gives the listener an
				// empty string.
				if(mEdittext.getText()!= null){
					onmButtonClickListener.OnmButtonClick(mEdittext.getText().toString());
				}
			}
		});
	}
	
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
	
	public interface OnmButtonClickListener{
		void OnmButtonClick(String str);
	}
	
	public void setOnButtonClickListener(OnmButtonClickListener OnmButtonClickListener){
		this.onmButtonClickListener = OnmButtonClickListener;
	}
}
