/*
 * Shows a small cancelable dialog, 250 × 100 dp, with one or two lines of text and an optional
 * icon. The constructors store the texts and the duration before calling init, because init reads
 * them to fill the view. When duration is positive and a listener was set before show, a handler
 * message closes the dialog after duration ms and then calls the listener.
 */
package gfs100.cn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import gfs100.cn.R;
import gfs100.cn.utils.ScreenUtils;

/**
 * 显示两行字的小弹窗
 */

public class PromptDialog2 {
	private Context context;
	private Dialog mDialog;
	private View mView;
	private TextView text1Tv,text2Tv;
	private String text1,text2;
	private ImageView iv_icon;
	/**
	 * Milliseconds before the dialog closes itself; the two shorter constructors leave it at 0,
	 * and 0 or any negative value turns auto-close off.
	 */
	private int duration=0;
	private OnDialogListener mOnDialogListener;


	public PromptDialog2(Context context, String text1) {
		super();
		this.context = context;
		this.text1 = text1;
		init(context);
	}
	public PromptDialog2(Context context, String text1,String text2) {
		super();
		this.context = context;
		this.text1 = text1;
		this.text2=text2;
		init(context);
	}
	public PromptDialog2(Context context, String text1,String text2,int duration) {
		super();
		this.context = context;
		this.text1 = text1;
		this.text2=text2;
		this.duration=duration;
		init(context);
	}
	
	private void init(Context context) {
		mDialog = new Dialog(context, R.style.dialog_style);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);

		mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_text_icon2, null);
		
		text1Tv = (TextView) mView.findViewById(R.id.tv_text1);
		text2Tv = (TextView) mView.findViewById(R.id.tv_text2);
		iv_icon= (ImageView) mView.findViewById(R.id.iv_icon);
		// A null second line hides its view, so the one-text constructor shows a single line; a
		// null first line keeps whatever text the layout gives it.
		if(text1!=null){
			text1Tv.setText(text1);
		}
		if(text2!=null){
			text2Tv.setText(text2);
		}else {
			text2Tv.setVisibility(View.GONE);
		}
		// Only this dialog's window gets the fixed size; dpToPx turns the dp values into pixels
		// for the current screen.
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = ScreenUtils.dpToPx(250, context);
		p.height = ScreenUtils.dpToPx(100, context);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setAttributes(p);

		mDialog.setContentView(mView);
	}
	public void setIcon(int icon){
		iv_icon.setImageResource(icon);
		
	}
	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();	
			// The timer starts only inside show, so a listener set after show has no effect on a
			// dialog that is already showing.
			if(duration>0&&mOnDialogListener!=null){
				// A delay left from a showing closed by back or a touch outside must not end this one.
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, duration);

			}
		}

	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
    public void setOnDialogListener(OnDialogListener mOnDialogListener) {
		this.mOnDialogListener = mOnDialogListener;
	}
    
	public interface OnDialogListener{
		void OnDialog();
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// A message that arrives after the dialog was already closed does nothing, so the
			// listener fires only when the timer itself closes the dialog.
			if (mDialog.isShowing()) {
				dismiss();
				mOnDialogListener.OnDialog();
			}	
		};	
	};

}
