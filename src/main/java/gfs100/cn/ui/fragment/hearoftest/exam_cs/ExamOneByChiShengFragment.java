/*
 * Runs a timed exam over the 14 scored items. initView clears the previous scores and calls
 * nextItem. nextItem skips items the downloaded paper lacks, shows the next one and plays its
 * original. Completion, a playback error or a failed start all lead to startRecord, which records
 * for the item's time, saves the score under KEY and calls nextItem again. After the last item, a
 * TYPE_TWO message goes to mHandler. The static helpers read items from the saved paper and are
 * shared with ExerciseByChiShengActivity.
 */
package gfs100.cn.ui.fragment.hearoftest.exam_cs;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chisheng.SpeechScorer;

import gfs100.cn.R;
import gfs100.cn.entity.TingliBean;
import gfs100.cn.ui.activity.hearoftest.ExamModelActivity;
import gfs100.cn.ui.fragment.hearoftest.SaveOrGetScore;
import gfs100.cn.ui.fragment.hearoftest.SaveOrGetTestJson;
import gfs100.cn.ui.fragment.hearoftest.WavRecorder;
import gfs100.cn.utils.JsonUtil;

import java.io.File;

import org.xutils.x;

/**
 * 耳聪水平考试模式下的答题页面的碎片：逐题播放原文、录音、评分，考完进入结果页
 *
 */

public class ExamOneByChiShengFragment extends BaseExamFragment {

	/**
	 * The scored items in the order ExamThreeFragment reviews them: the item's th, the th of its
	 * reference answer and picture, the th of its original recording, and the score key, which also
	 * names the recording <external cache>/msc/<key>.wav. ExerciseByChiShengActivity practises the same.
	 */
	public static final String[] TH = { "1", "2.1.1", "2.1.2", "2.1.3", "2.1.4", "2.1.5", "2.1.6",
			"2.2.7", "2.2.8", "2.2.9", "2.2.10", "3", "3.2.11", "3.2.12" };
	/**
	 * This table and the ones below are indexed by the same item position, so all of them must
	 * keep the same length and order.
	 */
	public static final String[] ANSWER_TH = { "1", "2.1.1", "2.1.2", "2.1.3", "2.1.4", "2.1.5", "2.1.6",
			"2.2.7", "2.2.8", "2.2.9", "2.2.10", "3.0", "3.2.11", "3.2.12" };
	public static final String[] YUANWEN_TH = { "1", "2.1", "2.1", "2.2", "2.2", "2.3", "2.3",
			"2.22", "2.22", "2.22", "2.22", "3.1", "3.2", "3.2" };
	public static final String[] KEY = { "mokao_score_1", "mokao_score_2_1_1", "mokao_score_2_1_2",
			"mokao_score_2_2_1", "mokao_score_2_2_2", "mokao_score_2_3_1", "mokao_score_2_3_2",
			"mokao_score_2_4_1", "mokao_score_2_4_2", "mokao_score_2_4_3", "mokao_score_2_4_4",
			"mokao_score_3_1_1", "mokao_score_3_2_1", "mokao_score_3_2_2" };
	/** 各题满分 */
	public static final double[] FULL = { 8, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 8, 2, 2 };
	/** 各题录音时间（毫秒） */
	public static final int[] TIME = { 20000, 5000, 5000, 5000, 5000, 5000, 5000,
			8000, 8000, 8000, 8000, 30000, 8000, 8000 };
	private static final String[] TITLE = { "第一题 模仿朗读（8分）", "第二题 信息获取", "第三题  信息转述及询问（12分）" };
	private static final String[] TOPIC = { "", "第一节  听选信息", "第二节  回答问题", "第一节  信息转述", "第二节  询问信息" };
	/**
	 * The TITLE entry for each item: item 0 falls under the first question, items 1 to 10 under
	 * the second and items 11 to 13 under the third.
	 */
	private static final int[] TITLE_OF = { 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2 };
	/**
	 * The TOPIC entry for each item; 0 means no section, and showItem then hides the topic line.
	 */
	private static final int[] TOPIC_OF = { 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 4, 4 };

	private View rootView;
	private TextView tv_time;
	private MediaPlayer player;
	private WavRecorder recorder = new WavRecorder();
	/** 当前题在上面各表中的位置 */
	private int index = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_exam_one;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		this.rootView = rootView;
		tv_time = (TextView) rootView.findViewById(R.id.tv_time);
		// 清除上次模考的分数
		SaveOrGetScore.clear(getActivity());
		nextItem();
	}

	/**
	 * 下一道试卷里有的题：显示并播放原文；做完最后一题进入结果页
	 */
	private void nextItem() {
		do {
			// index starts at -1, so the first call lands on item 0.
			index++;
		} while (index < TH.length && isAbsent(getActivity(), index));
		// For example, if items 12 and 13 are absent, the loop after item 11 runs index up to 14
		// and the exam ends.
		if (index >= TH.length) {
			mHandler.sendEmptyMessage(ExamModelActivity.TYPE_TWO);
			return;
		}
		showItem(getActivity(), rootView, index);
		tv_time.setText("请听原文");
		TingliBean yuanwen = getItem(getActivity(), YUANWEN_TH[index]);
		// A new player for each item; startRecord releases it before recording begins.
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				startRecord();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so onCompletion is not called as well
				// and recording starts only once.
				startRecord();
				return true;
			}
		});
		try {
			player.setDataSource(yuanwen.getRecord());
			player.prepareAsync();
		} catch (Exception e) {
			// No playable original (none in the paper, or a bad address): the answer is recorded at once.
			startRecord();
		}
	}

	/**
	 * 录音答题，到时评分、存分，再做下一题
	 */
	private void startRecord() {
		releasePlayer();
		tv_time.setText("请开始录音");
		recorder.start(new File(getActivity().getExternalCacheDir(), "msc/" + KEY[index] + ".wav"),
				TIME[index], new WavRecorder.RecordListener() {
					@Override
					public void onTick(int time, int level) {
						// Remaining seconds round up: with 5000 ms, time 100 shows 5 and time 4900
						// shows 1.
						tv_time.setText("录音中，还剩" + (TIME[index] - time + 999) / 1000 + "秒");
					}

					@Override
					public void onFinish(File file) {
						// The score is stored as text under the item's key, the same key that
						// named its wav file.
						SaveOrGetScore.put(getActivity(), KEY[index], score(getActivity(), index, file) + "");
						nextItem();
					}
				});
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel stops without onFinish, so leaving the page saves no score for the current item
		// and does not advance.
		recorder.cancel();
		releasePlayer();
	}

	/**
	 * 从下载好的试卷中取一题，没有时为 null
	 */
	public static TingliBean getItem(Context context, String th) {
		// Items are saved under "json_" + th; an empty value means the paper has no such item.
		String json = (String) SaveOrGetTestJson.get(context, "json_" + th, "");
		return TextUtils.isEmpty(json) ? null : JsonUtil.setJson2Bean(json, TingliBean.class);
	}

	/**
	 * 试卷里没有第 i 题（标题为 "0"）
	 */
	public static boolean isAbsent(Context context, int i) {
		TingliBean bean = getItem(context, TH[i]);
		return bean == null || "0".equals(bean.getTitle());
	}

	/**
	 * 第 i 题的参考答案，没有时为 ""
	 */
	public static String getAnswer(Context context, int i) {
		TingliBean bean = getItem(context, ANSWER_TH[i]);
		return bean == null || bean.getAnswer() == null ? "" : bean.getAnswer();
	}

	/**
	 * 在 view 里显示第 i 题的标题、题目与图片
	 */
	public static void showItem(Context context, View view, int i) {
		((TextView) view.findViewById(R.id.tv_title)).setText(TITLE[TITLE_OF[i]]);
		// i must be an item that isAbsent reports as present, since its title is read below
		// without a null check.
		TextView tv_topic = (TextView) view.findViewById(R.id.tv_topic);
		tv_topic.setText(TOPIC[TOPIC_OF[i]]);
		tv_topic.setVisibility(TOPIC_OF[i] == 0 ? View.GONE : View.VISIBLE);
		((TextView) view.findViewById(R.id.tv_content)).setText(getItem(context, TH[i]).getTitle());
		TingliBean answer = getItem(context, ANSWER_TH[i]);
		// The picture comes from the answer entry, not from the item itself; when there is none,
		// the image is hidden.
		String pic = answer == null ? null : answer.getPic();
		ImageView iv_content = (ImageView) view.findViewById(R.id.iv_content);
		iv_content.setVisibility(TextUtils.isEmpty(pic) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(pic)) {
			x.image().bind(iv_content, pic);
		}
	}

	/**
	 * 评第 i 题的录音：对照参考答案（没有时对照题目）
	 */
	public static double score(Context context, int i, File wav) {
		String text = getAnswer(context, i);
		// The recording is scored out of FULL[i]; when the reference answer is empty, the item's
		// title is passed as the text instead.
		return SpeechScorer.score(wav, text.length() > 0 ? text : getItem(context, TH[i]).getTitle(), FULL[i]);
	}
}
