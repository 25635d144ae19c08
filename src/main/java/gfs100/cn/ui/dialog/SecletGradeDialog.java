/*
 * Wraps a Dialog that offers three grade choices. The constructor points text1, text2 and text3 at
 * this class's onClick, and a tap passes the tapped label's text to the listener and dismisses the
 * dialog. Back or a touch outside closes the dialog without calling the listener.
 */
package gfs100.cn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import gfs100.cn.R;

/**
 * 选择年级：七年级、八年级、九年级，点中一个即交给DialogListener并关闭对话框
 */
public class SecletGradeDialog implements View.OnClickListener {

	private Dialog dialog;
	private View view;

	/**
	 * Must be set before a grade is tapped.
	 */
	private DialogListener listener;

	public SecletGradeDialog(Context context) {
		dialog = new Dialog(context, R.style.dialog_style);
		view = View.inflate(context, R.layout.dialog_select_grade, null);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		view.findViewById(R.id.text1).setOnClickListener(this);
		view.findViewById(R.id.text2).setOnClickListener(this);
		view.findViewById(R.id.text3).setOnClickListener(this);
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The label's own text is the value passed, so the caller receives exactly what the user
		// saw.
		listener.getString(((TextView) v).getText().toString());
		dialog.dismiss();
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	public interface DialogListener {
		void getString(String string);
	}
}
