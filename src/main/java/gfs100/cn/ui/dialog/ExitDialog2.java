/*
 * Wraps a cancelable two-button dialog built from the dialog_exit2 layout, with body text set
 * through setTheText. The "iknow" button calls letfButtonClick and the "noremind" button calls
 * rightButtonClick on one listener. Neither tap closes the dialog, so the listener or caller must
 * call dismiss.
 */
package gfs100.cn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import gfs100.cn.R;
import gfs100.cn.utils.ScreenUtils;

public class ExitDialog2 {

	private Context context;

	private Dialog dialog;
	private View view;

	private Button btn_noremind;
	private Button btn_iknow;
	private TextView tv_text;		// 内容

	/**
	 * Must be registered through setButtonClickListener before a button is tapped; both handlers
	 * call it unchecked.
	 */
	private ButtonClickListener mButtonClickListener;	// 按钮点击事件监听

	public ExitDialog2(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		dialog = new Dialog(context, R.style.dialog_style);
		view = View.inflate(context, R.layout.dialog_exit2, null);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		btn_iknow = (Button) view.findViewById(R.id.btn_iknow);
		btn_noremind = (Button) view.findViewById(R.id.btn_noremind);
		tv_text = (TextView) view.findViewById(R.id.tv_text);

		// The dp sizes become pixels for this screen, and the attributes are written back to the
		// window before setContentView.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = ScreenUtils.dpToPx(250, context);
		p.height = ScreenUtils.dpToPx(100, context);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setAttributes(p);
		
		dialog.setContentView(view);

		btn_iknow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mButtonClickListener.letfButtonClick();
			}
		});

		btn_noremind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mButtonClickListener.rightButtonClick();

			}
		});
	}

	/**
	 * Works at any time after construction, since the text view is found in init.
	 */
	public void setTheText(String text) {

		this.tv_text.setText(text);
	}

	public void showDialog() {

		dialog.show();

	}

	public void dismiss() {

		dialog.dismiss();
	}

	public interface ButtonClickListener {

		public void letfButtonClick();

		public void rightButtonClick();
	}

	public void setButtonClickListener(ButtonClickListener ButtonClickListener) {
		this.mButtonClickListener = ButtonClickListener;

	}
}
