/*
 * Shows a cancelable dialog with an exercise button and an exam button and forwards each click to
 * one listener. A click does not close the dialog; the caller or the listener must call dismiss.
 */
package gfs100.cn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import gfs100.cn.R;

public class SelectModelDialog implements View.OnClickListener{
	private Dialog mDialog;
	private View mView;
	private Context context;
	private Button btn_exercise,btn_exam;
	/**
	 * Used with no null check in onClick, so set it through setOnButtonClickListeners before show.
	 */
	private OnButtonClickListener mButtonClickListener;
	
	public SelectModelDialog(Context context) {
		super();
		this.context = context;
		init(context);
		
	}

	private void init(Context context) {
		mDialog = new Dialog(context,R.style.dialog_style);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_select_model, null);
		btn_exercise= (Button) mView.findViewById(R.id.btn_exercise);
		btn_exam= (Button) mView.findViewById(R.id.btn_exam);
		btn_exercise.setOnClickListener(this);
		btn_exam.setOnClickListener(this);
		// No window size is set here, so the dialog keeps the size that its style and layout give
		// it.
		mDialog.setContentView(mView);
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

	@Override
	public void onClick(View v) {
		// The dialog stays open after either callback runs.
		switch (v.getId()) {
		case R.id.btn_exercise:
			mButtonClickListener.onExerciseButtonClick();
			break;
		case R.id.btn_exam:
			mButtonClickListener.onExamButtonClick();
			break;

		default:
			break;
		}
	}

	public void setOnButtonClickListeners(OnButtonClickListener clickListener) {
		mButtonClickListener = clickListener;
	}

	public interface OnButtonClickListener {
	    void onExerciseButtonClick();
	    void onExamButtonClick();
		}
}
