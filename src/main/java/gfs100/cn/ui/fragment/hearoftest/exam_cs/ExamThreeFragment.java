/*
 * Runs a paged mock listening-and-speaking exam. The int field type records which of fourteen
 * question pages is shown. The previous and next buttons switch on type to call the neighbouring
 * set_*_view method. Each of those methods sets type, adjusts which views are visible, and asks
 * getDataForIntent for the question JSON by key. getDataForIntent answers from a local cache or an
 * HTTP post, and the listeners then fill the text, answer list, score and image. A separate
 * request stores the page's original-audio URI in yuanwenUri. The two audio buttons share one
 * MediaPlayer, which page changes, onPause and onDestroy stop or release.
 */
package gfs100.cn.ui.fragment.hearoftest.exam_cs;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;

import gfs100.cn.R;
import gfs100.cn.adapter.AnswerAdapter;
import gfs100.cn.entity.Login;
import gfs100.cn.entity.TingliBean;
import gfs100.cn.ui.dialog.ExitDialog;
import gfs100.cn.ui.dialog.ExitDialog.ButtonClickListener;
import gfs100.cn.ui.fragment.hearoftest.SaveOrGetScore;
import gfs100.cn.ui.fragment.hearoftest.SaveOrGetTestJson;
import gfs100.cn.ui.view.ListViewForScrollView;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.HttpUtil.ResponseListener;
import gfs100.cn.utils.JsonUtil;
import gfs100.cn.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamThreeFragment extends BaseExamFragment implements View.OnClickListener {

	private ListViewForScrollView lv_answer;
	private ImageView iv_content;
	private TextView tv_answer, tv_topic, tv_title,tv_content,tv_score,tv_cankaodaan;
	// 向上TextView 向下TextView
	private TextView tv_shang, tv_xia;
	/**
	 * The only player in the fragment; the recording and the original-text audio both play through
	 * it, so starting one always stops and releases whatever was playing before.
	 */
	private MediaPlayer player;//播放Media
	/**
	 * The current page, one of the TYPE_ constants; it drives all three switches in onClick and is
	 * compared by getDataForIntent to drop late network replies for a page the user has already
	 * left.
	 */
	private int type = 0;
	private LinearLayout ll_luyin,ll_yuanwen;// 播放录音、播放原文
	private Toast mToast;
	/**
	 * Page identifiers in exam order; only their distinctness matters, since the order lives in
	 * the prev/next switches. Adding a page means adding a case to the previous switch, the next
	 * switch and the recording switch in onClick.
	 */
	private static final int TYPE_1 = 0;
	private static final int TYPE_2_1_1 = 1;
	private static final int TYPE_2_1_2 = 2;
	private static final int TYPE_2_1_3 = 3;
	private static final int TYPE_2_1_4 = 4;
	private static final int TYPE_2_1_5 = 5;
	private static final int TYPE_2_1_6 = 6;
	private static final int TYPE_2_2_1 = 7;
	private static final int TYPE_2_2_2 = 8;
	private static final int TYPE_2_2_3 = 9;
	private static final int TYPE_2_2_4 = 16;
	private static final int TYPE_3_1 = 17;
	private static final int TYPE_3_2_1 = 18;
	private static final int TYPE_3_2_2 = 19;
	/**
	 * URI of the original audio for the current page, set by each page's record request; it is not
	 * cleared on page change, so until the new reply arrives the button still plays the previous
	 * page's audio.
	 */
	private String yuanwenUri = null;
	/**
	 * Direction of the last navigation click; the question listeners read it when a question is
	 * absent, to decide whether to skip forward or step back.
	 */
	private boolean isNext = true;
	/**
	 * Time in milliseconds of the last prev/next click, accepted or refused, used for the 200 ms
	 * click throttle.
	 */
	private long lastTurnTime = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_exam_three;
	}

	@Override
	protected void initView(View view) {
		// The base class runs first, before this method looks up its own views in the inflated
		// layout.
		super.initView(view);
		tv_shang = (TextView) view.findViewById(R.id.tv_shang);
		tv_xia = (TextView) view.findViewById(R.id.tv_xia);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_topic = (TextView) view.findViewById(R.id.tv_topic);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_score = (TextView) view.findViewById(R.id.tv_score);
		tv_cankaodaan = (TextView) view.findViewById(R.id.tv_cankaodaan);
		tv_answer = (TextView) view.findViewById(R.id.tv_answer);
		// One Toast is made here and reused by showToast, so repeated warnings update that toast
		// instead of creating a new one each time.
		mToast= Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		iv_content = (ImageView) view.findViewById(R.id.iv_content);
		lv_answer = (ListViewForScrollView) view.findViewById(R.id.lv_answer);
		view.findViewById(R.id.ll_luyin).setOnClickListener(this);
		view.findViewById(R.id.ll_yuanwen).setOnClickListener(this);
		tv_shang.setOnClickListener(this);
		tv_xia.setOnClickListener(this);
		// The first page is built last because set_1_view writes to the views found above.
		set_1_view();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shang:
				// The direction is recorded before the throttle check, so a refused click still
				// changes isNext.
				isNext = false;
					// A refused click also moves lastTurnTime forward, so steady rapid tapping
					// stays blocked: clicks at 0, 150 and 300 ms are accepted, refused (150 <
					// 200), then refused again (300 - 150 = 150 < 200).
					if(System.currentTimeMillis()-lastTurnTime<200){
						showToast("切换题目请慢点");
						lastTurnTime=System.currentTimeMillis();
					}else{
						lastTurnTime=System.currentTimeMillis();
						// Audio is stopped before the page changes, so a recording from the old
						// page does not keep playing over the new one.
						stopPlayer();
						switch (type) {
							case TYPE_1:
								// The first page has no previous page, and its previous button is
								// hidden anyway.
								break;
							case TYPE_2_1_1:
								// The previous button is hidden again when returning to the first
								// page; next from TYPE_1 shows it.
								dissView(tv_shang);
								set_1_view();
								break;
							case TYPE_2_1_2:
								set_2_1_1_view();
								break;
							case TYPE_2_1_3:
								set_2_1_2_view();
								break;
							case TYPE_2_1_4:
								set_2_1_3_view();
								break;
							case TYPE_2_1_5:
								set_2_1_4_view();
								break;
							case TYPE_2_1_6:
								set_2_1_5_view();
								break;
							case TYPE_2_2_1:
								set_2_1_6_view();
								break;
							case TYPE_2_2_2:
								set_2_2_1_view();
								break;
							case TYPE_2_2_3:
								set_2_2_2_view();
								break;
							case TYPE_2_2_4:
								set_2_2_3_view();
								break;
							case TYPE_3_1:
								set_2_2_4_view();
								break;
							case TYPE_3_2_1:
								set_3_1_view();
								break;
							case TYPE_3_2_2:
								set_3_2_1_view();
								// Leaving the last page backwards restores the normal next label
								// that was replaced by the end-exam label below.
								tv_xia.setText("下一页 →");
								break;
							default:
								break;
						}
					}
			
			break;
		case R.id.tv_xia:
			isNext = true;
				if(System.currentTimeMillis()-lastTurnTime<200){
					showToast("切换题目请慢点");
					lastTurnTime=System.currentTimeMillis();
				}else{
					lastTurnTime=System.currentTimeMillis();
					stopPlayer();
					switch (type) {
						case TYPE_1:
							// The previous button was hidden on the first page and becomes usable
							// from the second page on.
							showView(tv_shang);
							set_2_1_1_view();
							break;
						case TYPE_2_1_1:
							set_2_1_2_view();
							break;
						case TYPE_2_1_2:
							set_2_1_3_view();
							break;
						case TYPE_2_1_3:
							set_2_1_4_view();
							break;
						case TYPE_2_1_4:
							set_2_1_5_view();
							break;
						case TYPE_2_1_5:
							set_2_1_6_view();
							break;
						case TYPE_2_1_6:
							set_2_2_1_view();
							break;
						case TYPE_2_2_1:
							set_2_2_2_view();
							break;
						case TYPE_2_2_2:
							set_2_2_3_view();
							break;
						case TYPE_2_2_3:
							set_2_2_4_view();
							break;
						case TYPE_2_2_4:
							set_3_1_view();
							break;
						case TYPE_3_1:
							set_3_2_1_view();
							break;
						case TYPE_3_2_1:
							set_3_2_2_view();
							// On the last page the next button becomes the end-exam button, and
							// its next click opens the exit dialog instead of a page.
							tv_xia.setText("结束模考");
							break;
						case TYPE_3_2_2:
							// Next on the last page does not change type; the fragment stays on
							// TYPE_3_2_2 unless the dialog finishes the activity.
							showExitDialog();
							break;
						default:
							break;
					}
				}
			break;
			
		case R.id.ll_luyin:
			Toast.makeText(getActivity(), "播放录音", Toast.LENGTH_SHORT).show();
			// Each recording file name is the same key that the matching set_*_view uses to read
			// that page's score. For example TYPE_2_1_3 plays mokao_score_2_2_1, the key shown in
			// set_2_1_3_view.
			switch (type) {
			case TYPE_1:
				playTheLuyin("mokao_score_1");
				break;
			case TYPE_2_1_1:
				playTheLuyin("mokao_score_2_1_1");
				break;
			case TYPE_2_1_2:
				playTheLuyin("mokao_score_2_1_2");
				break;
			case TYPE_2_1_3:
				playTheLuyin("mokao_score_2_2_1");
				break;
			case TYPE_2_1_4:
				playTheLuyin("mokao_score_2_2_2");
				break;
			case TYPE_2_1_5:
				playTheLuyin("mokao_score_2_3_1");
				break;
			case TYPE_2_1_6:
				playTheLuyin("mokao_score_2_3_2");
				break;
			case TYPE_2_2_1:
				playTheLuyin("mokao_score_2_4_1");
				break;
			case TYPE_2_2_2:
				playTheLuyin("mokao_score_2_4_2");
				break;
			case TYPE_2_2_3:
				playTheLuyin("mokao_score_2_4_3");
				break;
			case TYPE_2_2_4:
				playTheLuyin("mokao_score_2_4_4");
				break;
			case TYPE_3_1:
				playTheLuyin("mokao_score_3_1_1");
				break;
			case TYPE_3_2_1:
				playTheLuyin("mokao_score_3_2_1");
				break;
			case TYPE_3_2_2:
				playTheLuyin("mokao_score_3_2_2");
				break;
			default:
				break;
			}
			break;
		case R.id.ll_yuanwen:
			Toast.makeText(getActivity(), "播放原文", Toast.LENGTH_SHORT).show();
			// Plays whatever yuanwenUri holds now; it is null only until the first record reply of
			// the session arrives.
			playTheYuanwen(yuanwenUri);
			break;
		}

	}

	/**
	 * 第一题 模仿朗读（8分）
	 */
	private void set_1_view() {
		// type must be set before getDataForIntent is called, because getDataForIntent captures it
		// to match the network reply to this page.
		type = TYPE_1;
		// 设置标题
		tv_title.setText("第一题 模仿朗读（8分）");
		tv_topic.setVisibility(View.GONE);
		tv_shang.setVisibility(View.GONE);
		lv_answer.setVisibility(View.GONE);
		tv_answer.setVisibility(View.GONE);
		tv_cankaodaan.setVisibility(View.GONE);
		set_1_do();
	}

	private void set_1_do() {
		// Unlike the other pages, one request gives both the question title and the original-audio
		// record.
		getDataForIntent("1", new ResponseListener() {

			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				tv_content.setText(tingliBean.getTitle());
				// Score read under the same key as this page's recording in onClick.
				tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_1", "2.1")+"");
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {

			}
		});

	}

	/**
	 * 第二题 信息获取 第一节 听选信息
	 */
	private void set_2_1_1_view() {
		// Set before the requests below so their replies are accepted for this page.
		type=TYPE_2_1_1;
		dissView(tv_answer);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第一节  听选信息");
		getDataForIntent("2.1.1", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				// A question whose title is "0" counts as absent and the page is skipped.
				if(isEmpty(tingliBean)){
					if(isNext){
						// Going forward, an absent question in this section jumps straight to the
						// first page of the next section, not to the next page of this section.
						// Going back steps one page back.
						set_2_2_1_view();
					}else{
						set_1_view();
					}
					// The flag is written after the skip call, so it stays false even though the
					// method called above has already started building another page.
					flag2_1 = false;
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_2_1_1", "1.0")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}
			@Override
			public void onExecuteError() {
			}
		});
		// The audio record comes from a section key, not the question key: "2.1" serves the first
		// two pages of this section, "2.2" the next two and "2.3" the last two.
		getDataForIntent("2.1", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});
	}

	/**
	 * 第二题 信息获取 第一节 听选信息
	 */
	private void set_2_1_2_view() {
		type=TYPE_2_1_2;
		dissView(tv_answer);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第一节  听选信息");
		getDataForIntent("2.1.2", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					if(isNext){
						set_2_2_1_view();
					}else{
						set_2_1_1_view();
					}
					flag2_1 = false;
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_2_1_2", "1.0")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}
			@Override
			public void onExecuteError() {
			}
		});
		getDataForIntent("2.1", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});
	}

	/**
	 * 第二题 信息获取 第一节 听选信息
	 */
	private void set_2_1_3_view() {
		type=TYPE_2_1_3;
		dissView(tv_answer);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第一节  听选信息");
		getDataForIntent("2.1.3", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					if(isNext){
						set_2_2_1_view();
					}else{
						set_2_1_2_view();
					}
					flag2_1 = false;
				}else{
					tv_content.setText(tingliBean.getTitle());
					// The score and recording key here does not follow the method name: this page
					// uses mokao_score_2_2_1, which is also the file ll_luyin plays for
					// TYPE_2_1_3.
					tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_2_2_1", "1.0")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}
			@Override
			public void onExecuteError() {
			}
		});
		getDataForIntent("2.2", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});
	}

	/**
	 * 第二题 信息获取 第一节 听选信息
	 */
	private void set_2_1_4_view() {
		type=TYPE_2_1_4;
		dissView(tv_answer);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第一节  听选信息");
		getDataForIntent("2.1.4", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					if(isNext){
						set_2_2_1_view();
					}else{
						set_2_1_3_view();
					}
					flag2_1 = false;
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_2_2_2", "1.0")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}
			@Override
			public void onExecuteError() {
			}
		});
		getDataForIntent("2.2", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});
	}
	/**
	 * 第二题 信息获取 第一节 听选信息
	 */
	private void set_2_1_5_view() {
		type=TYPE_2_1_5;
		dissView(tv_answer);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第一节  听选信息");
		getDataForIntent("2.1.5", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					if(isNext){
						set_2_2_1_view();
					}else{
						set_2_1_4_view();
					}
					flag2_1 = false;
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_2_3_1", "1.0")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}
			@Override
			public void onExecuteError() {
			}
		});
		getDataForIntent("2.3", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});
	}
	/**
	 * 第二题 信息获取 第一节 听选信息
	 */
	private void set_2_1_6_view() {
		type=TYPE_2_1_6;
		dissView(tv_answer);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第一节  听选信息");
		getDataForIntent("2.1.6", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					if(isNext){
						set_2_2_1_view();
					}else{
						set_2_1_5_view();
					}
					flag2_1 = false;
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_2_3_2", "1.0")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}
			@Override
			public void onExecuteError() {
			}
		});
		getDataForIntent("2.3", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});
	}
	/**
	 * Set false by a question listener when the fetched question is absent; setAll_2_1_View resets
	 * it to true on each call.
	 */
	boolean flag2_1 = true;
	/**
	 * 第二题 信息获取 第一节 听选信息
	 */
	@SuppressWarnings("unused")
	private boolean setAll_2_1_View(String th, String thb, String score) {
		// A general form of the 2.1 pages: th is the question key, thb the record key and score
		// the score key. Unlike those pages, it sets neither type nor any skip, and only marks an
		// absent question in flag2_1.
		flag2_1 = true;
		dissView(tv_answer);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第一节  听选信息");
		// Both requests start at once; their listeners may run in either order relative to each
		// other.
		getDataForIntent(th, new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					flag2_1 = false;
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), score, "1.0")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}
			@Override
			public void onExecuteError() {
			}
		});
		getDataForIntent(thb, new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});
		// The listener has not run yet, so this is still the true set above.
		return flag2_1;
	}
	/**
	 * 第二题 信息获取 第二节 回答问题
	 */
	private void set_2_2_1_view() {
		type=TYPE_2_2_1;
		dissView(tv_answer);
		// The image is hidden because the section 3.1 page shows it, and backing out of that page
		// lands here.
		dissView(iv_content);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第二节  回答问题");
		// Question keys for this section run from "2.2.7" to "2.2.10", while the TYPE names run
		// from 2_2_1 to 2_2_4.
		getDataForIntent("2.2.7", new ResponseListener() {

			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean = JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					// The flag is marked before the skip here, the reverse of the 2.1 pages; the
					// flag is not read after either skip.
					flag_2_2 = false;
					if(isNext){
						// Going forward, an absent question in this section jumps to section 3.1.
						set_3_1_view();
					}else{
						// Going back from the first page of this section lands on the last 2.1
						// page, which may itself skip back again if its question is absent.
						set_2_1_6_view();
					}
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_2_4_1", "1")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}

			@Override
			public void onExecuteError() {

			}
		});

		// All four pages of this section share the record key "2.22".
		getDataForIntent("2.22", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});

	}
	
	/**
	 * 第二题 信息获取 第二节 回答问题
	 */
	private void set_2_2_2_view() {
		type=TYPE_2_2_2;
		dissView(tv_answer);
		dissView(iv_content);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第二节  回答问题");
		getDataForIntent("2.2.8", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean = JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					flag_2_2 = false;
					if(isNext){
						set_3_1_view();
					}else{
						set_2_2_1_view();
					}
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_2_4_2", "1")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}
			@Override
			public void onExecuteError() {
			}
		});

		getDataForIntent("2.22", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
				
			}
		});
	}
	
	/**
	 * 第二题 信息获取 第二节 回答问题
	 */
	private void set_2_2_3_view() {
		type=TYPE_2_2_3;
		dissView(tv_answer);
		dissView(iv_content);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第二节  回答问题");
		getDataForIntent("2.2.9", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean = JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					flag_2_2 = false;
					if(isNext){
						set_3_1_view();
					}else{
						set_2_2_2_view();
					}
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_2_4_3", "1")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}
			@Override
			public void onExecuteError() {
	
			}
		});

		getDataForIntent("2.22", new ResponseListener() {

			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});

	}
	/**
	 * 第二题 信息获取 第二节 回答问题
	 */
	private void set_2_2_4_view() {
		type=TYPE_2_2_4;
		dissView(tv_answer);
		dissView(iv_content);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第二节  回答问题");
		getDataForIntent("2.2.10", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean = JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					flag_2_2 = false;
					if(isNext){
						set_3_1_view();
					}else{
						set_2_2_3_view();
					}
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_2_4_4", "1")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				}
			}
			@Override
			public void onExecuteError() {
			}
		});

		getDataForIntent("2.22", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});

	}
	/**
	 * Same role as flag2_1 for the section 2.2 pages, reset to true by setAll_2_2_View.
	 */
	boolean flag_2_2 = true;
	/**
	 * 第二题 信息获取 第二节 回答问题
	 */
	private boolean setAll_2_2_View(String th, String score) {
		// A general form of the 2.2 pages that takes the question key and score key, with the
		// record key fixed at "2.22"; it does not set type or skip absent questions.
		flag_2_2 = true;
		dissView(tv_answer);
		dissView(iv_content);
		showView(lv_answer);
		showView(tv_cankaodaan);
		showView(tv_title);
		showView(tv_content);
		showView(tv_topic);
		tv_title.setText("第二题 信息获取");
		tv_topic.setText("第二节  回答问题");
		getDataForIntent(th, new ResponseListener() {

			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean = JsonUtil.setJson2Bean(result, TingliBean.class);
				if(isEmpty(tingliBean)){
					flag_2_2 = false;
				}else{
					tv_content.setText(tingliBean.getTitle());
					tv_score.setText(SaveOrGetScore.get(getActivity(), score, "1")+"");
					lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(),getActivity()));
				}
			}

			@Override
			public void onExecuteError() {
			}
		});
		getDataForIntent("2.22", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});
		// The listener has not run yet, so this is still the true set above.
		return flag_2_2;
	}
	
	/**
	 * 第三题  信息转述及询问（12分） 第一节 信息转述
	 */
	private void set_3_1_view() {
		type=TYPE_3_1;
		// Three independent requests: "3" gives the title, "3.0" the answer text, picture and
		// score, and "3.1" the audio record. The views change only inside the listeners, so the
		// previous page's layout stays until each reply arrives.
		getDataForIntent("3", new ResponseListener() {
			
			@Override
			public void onExecuteSuccess(String result) {
				tv_title.setText("第三题  信息转述及询问（12分）");
				tv_topic.setText("第一节  信息转述");
				showView(tv_topic);
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				tv_content.setText(tingliBean.getTitle());
			}
			
			@Override
			public void onExecuteError() {
				
			}
		});
		getDataForIntent("3.0", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				// This page shows a text answer and a picture instead of the answer list;
				// set_3_2_1_view and the 2.2 pages switch these back.
				showView(tv_answer);
				dissView(lv_answer);
				showView(iv_content);
				tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_3_1_1", "5.2")+"");
				tv_answer.setText(tingliBean.getAnswer());
				// The xUtils BitmapUtils loads the picture referenced by getPic into iv_content.
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(iv_content, tingliBean.getPic());
			}
			@Override
			public void onExecuteError() {
			}
		});
		getDataForIntent("3.1", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});
	}

	/**
	 * 第三题  信息转述及询问（12分）
	 */
	private void set_3_2_1_view() {
		// Hides the topic line and the picture left from section 3.1; the list and answer text are
		// switched in the listener below.
		type=TYPE_3_2_1;
		dissView(tv_topic);
		dissView(iv_content);
		// Question key "3.2.11" for TYPE_3_2_1, with the record under "3.2".
		getDataForIntent("3.2.11", new ResponseListener() {

			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean = JsonUtil.setJson2Bean(result, TingliBean.class);
				tv_content.setText(tingliBean.getTitle());
				showView(lv_answer);
				dissView(tv_answer);
				lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_3_2_1", "1.0")+"");
			}
			
			@Override
			public void onExecuteError() {
			}
		});
		getDataForIntent("3.2", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean=JsonUtil.setJson2Bean(result, TingliBean.class);
				yuanwenUri = tingliBean.getRecord();
			}

			@Override
			public void onExecuteError() {
			}
		});
	}
	
	/**
	 * 第三题  信息转述及询问（12分）
	 */
	private void set_3_2_2_view() {
		type=TYPE_3_2_2;
		// This page changes no visibility and fetches no record, so it relies on set_3_2_1_view
		// having set up the list layout and on yuanwenUri still holding the "3.2" record. It is
		// only reached by next from TYPE_3_2_1.
		getDataForIntent("3.2.12", new ResponseListener() {
			@Override
			public void onExecuteSuccess(String result) {
				TingliBean tingliBean = JsonUtil.setJson2Bean(result, TingliBean.class);
				tv_content.setText(tingliBean.getTitle());
				lv_answer.setAdapter(new AnswerAdapter(tingliBean.getAnswer(), getActivity()));
				tv_score.setText(SaveOrGetScore.get(getActivity(), "mokao_score_3_2_2", "1.0")+"");
			}
			
			@Override
			public void onExecuteError() {
			}
		});
	}

	/**
	 * 播放录音
	 */
	private void playTheLuyin(String path) {
		// The previous player is stopped and released first so two recordings never play over each
		// other.
		if(player!=null){
			if(player.isPlaying()){
				player.stop();
			}
			player.release();
		}
		player = null;
		// Recordings are read from the msc folder of the app's external cache directory, as
		// <key>.wav, with the key chosen in onClick.
		player = MediaPlayer.create(getActivity(),
				Uri.parse(getActivity().getExternalCacheDir()+"/msc/"+path+".wav"));
		// create returns null when the recording file is missing
		if(player!=null){
			player.start();
		}
	}

	/**
	 * 播放原文
	 */
	private void playTheYuanwen(String path) {
		// A null URI means no record has arrived yet; the current player is then left untouched.
		if(path!=null){
			if(player!=null){
				if(player.isPlaying()){
					player.stop();
				}
				player.release();
			}
			player = null;
			player = MediaPlayer.create(getActivity(),
					Uri.parse(path));
			if(player!=null){
				player.start();
			}
		}

	}

	/**
	 * 显示组件
	 */
	private void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏组件
	 */
	private void dissView(View view) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stops when the fragment pauses, but the player is kept until onDestroy or the
		// next play call releases it.
		stopPlayer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Final release of the shared player; the field is cleared so later code does not use a
		// released instance.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void stopPlayer() {
		// Only stops playback without releasing; the next play call or onDestroy releases the
		// player.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
	}

	/**
	 * 从本地缓存获取试卷，城市，年级数据，有则使用，否则从网络获取
	 */
	private void getDataForIntent(String th,
			final ResponseListener mResponseListener) {
		// Cached question JSON is stored per key as "json_" + th; an empty value means a cache
		// miss.
		final String jsonString = (String) SaveOrGetTestJson.get(
				getActivity(), "json_" + th, "");
		// On a cache hit the listener is posted, so it runs after the calling page has made all its
		// requests and a page reached by skipping an absent question sets yuanwenUri last. On a
		// miss it runs when HttpUtil delivers the response, unless the user has left the page by
		// then.
		final int requestType = type;
		if (!TextUtils.isEmpty(jsonString)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mResponseListener.onExecuteSuccess(jsonString);
				}
			});
		} else {
			// The request body has the form {"data":{"city":…,"grade":…,"NO":…,"th":…}}, with th
			// the question or record key.
			JSONObject json = new JSONObject();
			JSONObject jTwo = new JSONObject();
			DBUtils dbUtils = new DBUtils(getActivity());
			Login login = dbUtils.find();
			try {
				jTwo.put("city", "广州");
				jTwo.put("grade", login.getGrade());
				// The exam issue comes from SPUtils under "qishu", with "第3期" used when none is
				// stored.
				jTwo.put("NO", SPUtils.get(getActivity(), "qishu", "第3期"));
				jTwo.put("th", th);
				json.put("data", jTwo);
			} catch (JSONException e) {
				// A JSON error is only printed; the request is still sent with whatever fields
				// were added before it.
				e.printStackTrace();
			}
			HttpUtil.postJson("http://www.exam-service.example/api/tingli/tingli.ashx", json,
					new ResponseListener() {
						@Override
						public void onExecuteSuccess(String result) {
							// Example: on TYPE_2_1_1 the user presses next before the "2.1.1"
							// reply arrives; type is now TYPE_2_1_2, so that reply is dropped
							// instead of overwriting the new page.
							if (type == requestType) {
								mResponseListener.onExecuteSuccess(result);
							}
						}

						@Override
						public void onExecuteError() {
							if (type == requestType) {
								mResponseListener.onExecuteError();
							}
						}
					});
		}
	}

	/**
	 * 字符串切割
	 */
	public static String[] segmentationString(String text, String qiege) {
		// String.split treats qiege as a regular expression, so characters such as "." or "|" must
		// be escaped by the caller.
		return text.split(qiege);
	}
	
	/**
	 * 退出练习询问Dialog
	 */
	private void showExitDialog() {
		// Asks the user to confirm leaving the exam.
		final ExitDialog exitDialog = new ExitDialog(getActivity());
		exitDialog.setTheText("确定退出本次练习吗？");
		exitDialog.setButtonClickListener(new ButtonClickListener() {

			@Override
			public void rightButtonClick() {
				// The right button only closes the dialog and leaves the user on the last page.
				exitDialog.dismiss();
			}

			@Override
			public void letfButtonClick() {
				// The left button confirms, and finishing the host activity ends the exam.
				getActivity().finish();
			}
		});
		exitDialog.showDialog();
	}
	private boolean isEmpty(TingliBean tingliBean){
		// A title of exactly "0" marks a question that does not exist for this paper, and the page
		// listeners skip such pages.
		return tingliBean.getTitle().equals("0");
	}
	private void showToast(String message){
		// Replaces the text of the shared toast and shows it again.
		mToast.setText(message);
		mToast.show();
	}
}
