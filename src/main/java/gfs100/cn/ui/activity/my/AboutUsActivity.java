/*
 * Shows an about screen with a title-bar back image, two tappable rows and a long fixed product
 * description. The first row reveals the description area and hides the row list. The second row
 * opens the store page for this app's own package. The back image closes the activity. onClick
 * relies on the view fields that onCreate binds, so onCreate must run first, which the activity
 * lifecycle ensures.
 */
package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.R;

/**

  * AboutUsActivity
  * @Description  关于我们
  */
public class AboutUsActivity extends Activity implements View.OnClickListener {

	TextView text, titleTv;
	ImageView mImageView;

	/**
	 * ll_items holds the tappable rows. ll_about_high and scroll_high hold the description and are
	 * made visible when the first row is clicked.
	 */
	LinearLayout ll_about_us, ll_haoping, ll_about_high,ll_items;

	private ScrollView scroll_high;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_highscore);
		titleTv = (TextView) findViewById(R.id.bar_title_text);
		titleTv.setText("关于我们");
		mImageView = (ImageView) this.findViewById(R.id.bar_left_image);
		mImageView.setOnClickListener(this);
		ll_about_us = (LinearLayout) this.findViewById(R.id.ll_about_us);
		ll_haoping = (LinearLayout) this.findViewById(R.id.ll_haoping);
		ll_about_high = (LinearLayout) this.findViewById(R.id.ll_about_high);
		text = (TextView) this.findViewById(R.id.text);
		// The description is fixed text set once here. Its visibility is controlled by the
		// containers around it, not by this view.
		text.setText("高分说”是一款配套英语（多媒体）周报广州版报刊练习测试辅助工具，目前面向广州市7-9年级订阅周报的在校学生使用。\n"
				+ "“高分说”紧贴2016年广州中考考纲，针对最新的中考英语听说题型提供智能测评功能，同时对日常的周报测试题实现一键拍照打分、错题记录、考点强化等功能，全面提升初中英语考试成绩。\n"
				+ "三大特色功能：\n" + "1、听说测评：采用先进的语音识别和评测技术，紧贴中考英语听说题考纲，帮助学生可以直接在手机上练习英语（多媒体）周报的英语听说考试题，给学生的口语实时打分，犹如身边有一位7*24小时随身英语私教，让学生在英语听说考试快人一步，快速拉开和其他学生的差距。\n"
				+ "2、拍照打分：\n"
				+ "（1）不用改卷，拍照就能看答案：APP内置自主研发的最新图像识别技术，让老师/学生3秒种就可以完成成绩批改，方便忙碌的老师或作业繁重的学生花大量时间去核对答案，批改和记录周报测试成绩。\n"
				+ "有了“高分说”，学生只需要将平时练习英语（多媒体）周报题目的答案填涂到专用答题卡，然后通过APP直接拍一拍答题卡，马上就可以上传结果。其中，客观题的成绩可以即时获取，主观题的作业也已经传到老师的后台，老师可以直接在后台改卷，通过app反馈成绩给到学生和家长。\n"
				+ "（2）成绩记录统计：老师/家长/学生通过app可以随时查看\n" + "①看排名：能查看不同区域/学校/班级之间成绩的比较，让学生知道和其他学校同学、其他班级同学的差距；让老师知道班级平均分、班级在区域的排位，真正做到知己知彼\n"
				+ "②看统计：能查看每套试题每道题目、每个选项的错误频率，让学生可以针对性的分析错题、老师可以有的放矢节省讲题时间\n"
				+ "3、智能错题集：“高分说”针对每期学生拍照评分的情况，自动将学生错题记录，量身为学生打造一本智能错题集，方便学生的期末的时候随时复习错题。同时，app附有错题巩固功能，学生可在查阅错题同时练习到由权威命题小组编的同类考点题目，让学生举一反三，真正把错题做对。\n"
				+ "注：“高分说”每期对应周报听说测试、拍照评卷和答案公布均随当地学校教学进度进行更新。\n" + "\n" + "联系我们：\n"
				+ "微信公众号：示例之家（example_account）\n" + "客服QQ号：10000000\n" + "商务合作/邮箱：contact@mail.example\n\n"
				+ "                                   © 高分说 版权所有");
		ll_items = (LinearLayout) this.findViewById(R.id.ll_items);
		scroll_high = (ScrollView) this.findViewById(R.id.scroll_high);

		// Only these two rows and the back image get click handlers, so every other view falls to
		// the default branch in onClick.
		ll_about_us.setOnClickListener(this);
		ll_haoping.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_about_us:
			// Nothing in this class sets these views back, so the description stays visible and
			// the list stays hidden until the activity ends.
			ll_about_high.setVisibility(View.VISIBLE);
			scroll_high.setVisibility(View.VISIBLE);
			ll_items.setVisibility(View.GONE);
			break;
		case R.id.ll_haoping:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// FLAG_ACTIVITY_NEW_TASK opens the store in its own task rather than stacking it on
			// this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// startActivity throws ActivityNotFoundException when nothing can handle the
				// market URI. In that case the success toast below is skipped and the catch toast
				// is shown instead.
				startActivity(intent);
				Toast.makeText(this, "给个好评", Toast.LENGTH_SHORT).show();
			} catch (ActivityNotFoundException e) {
				// No app store on the device to open the page.
				Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bar_left_image:
			finish();
			break;
		default:
			break;
		}
	}

}
