/*
 * Wraps a cancelable 250 by 100 dp dialog with two text options and reports which one was tapped
 * to a single listener as an int code. Taps do not close the dialog; the caller decides when to
 * call dismiss.
 */
package gfs100.cn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import gfs100.cn.R;
import gfs100.cn.utils.ScreenUtils;

public class CameraDialog {

	private Context context;

	private Dialog dialog;
	private View view;

	private TextView camera;
	private TextView photo;

	/**
	 * Must be set through setButtonClickListener before either option is tapped, since both click
	 * handlers call it without a check.
	 */
	private ButtonClickListener listener;

	public CameraDialog(Context context) {

		this.context = context;

		init();
	}

	private void init() {
		dialog = new Dialog(context, R.style.dialog_style);
		view = View.inflate(context, R.layout.dialog_camera, null);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		camera = (TextView) view.findViewById(R.id.text_camera);
		photo = (TextView) view.findViewById(R.id.text_phote);

		// Width and height are converted from dp so the dialog keeps its size across screen
		// densities. The window attributes are written back before the content view is set.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = ScreenUtils.dpToPx(250, context);
		p.height = ScreenUtils.dpToPx(100, context);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setAttributes(p);
		
		dialog.setContentView(view);

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Code 1 means the camera option; the handler below sends code 2 for the photo
				// option.
				listener.click(1);
			}
		});

		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				listener.click(2);
			}
		});
	}

	public void showDialog() {

		dialog.show();

	}

	public void dismiss() {

		dialog.dismiss();
	}

	public interface ButtonClickListener {

		public void click(int id);

	}

	public void setButtonClickListener(ButtonClickListener listener) {
		this.listener = listener;

	}
}
