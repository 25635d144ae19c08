/*
 * Lets the user practise, one at a time, the items present in the downloaded paper. onCreate
 * collects their positions into items. show displays one; position indexes items, and i =
 * items.get(position) indexes ExamOneByChiShengFragment's tables. A recording lasts the item's
 * exam time, and on finish it is scored into scores[i] and the reference answers appear. Scores
 * live only in this activity and are not saved. Starting either a recording or playback first
 * releases any playing MediaPlayer.
 */
package gfs100.cn.ui.fragment.hearoftest.exercise_cs;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.BaseActivity;
import gfs100.cn.R;
import gfs100.cn.adapter.AnswerAdapter;
import gfs100.cn.entity.TingliBean;
import gfs100.cn.ui.fragment.hearoftest.WavRecorder;
import gfs100.cn.ui.fragment.hearoftest.exam_cs.ExamOneByChiShengFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 练习模式：逐题练习模考的各题，录音后当场评分并给出参考答案，可回听录音与原文，不上传
 */
public class ExerciseByChiShengActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_jindu, tv_time, tv_score, tv_cankaodaan;
	private ListView lv_answer;
	private ProgressBar one_time_pb, one_microphone_pb;
	private View iv_stop;
	private MediaPlayer player;
	private WavRecorder recorder = new WavRecorder();
	/** 试卷里有的题在 ExamOneByChiShengFragment 各表中的位置 */
	private List<Integer> items = new ArrayList<Integer>();
	/** 各题本次练习的得分，未录音时为 null */
	private String[] scores = new String[ExamOneByChiShengFragment.TH.length];
	/**
	 * Index into items of the item on screen, not into the exam tables.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_exercise_by_chi_sheng);
		((TextView) findViewById(R.id.bar_title_text)).setText("练习模式");
		findViewById(R.id.bar_left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topBarBack(v);
			}
		});
		tv_jindu = (TextView) findViewById(R.id.tv_jindu);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_cankaodaan = (TextView) findViewById(R.id.tv_cankaodaan);
		lv_answer = (ListView) findViewById(R.id.lv_answer);
		one_time_pb = (ProgressBar) findViewById(R.id.one_time_pb);
		one_microphone_pb = (ProgressBar) findViewById(R.id.one_microphone_pb);
		iv_stop = findViewById(R.id.iv_stop);
		iv_stop.setOnClickListener(this);
		findViewById(R.id.tv_shang).setOnClickListener(this);
		findViewById(R.id.tv_xia).setOnClickListener(this);
		findViewById(R.id.ll_luyin).setOnClickListener(this);
		findViewById(R.id.ll_huitingluyin).setOnClickListener(this);
		findViewById(R.id.ll_huitingyuanwen).setOnClickListener(this);
		for (int i = 0; i < ExamOneByChiShengFragment.TH.length; i++) {
			if (!ExamOneByChiShengFragment.isAbsent(this, i)) {
				items.add(i);
			}
		}
		// With no items at all the activity closes at once, so show and items.get never run on an
		// empty list.
		if (items.isEmpty()) {
			Toast.makeText(this, "没有可练习的题目", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		show(0);
	}

	/**
	 * 显示第 p 道题
	 */
	private void show(int p) {
		// Releasing the player first stops one item's audio from running on under another item's
		// screen.
		stopPlayer();
		position = p;
		int i = items.get(p);
		// For example, the third of eight present items shows "3/8".
		tv_jindu.setText((p + 1) + "/" + items.size());
		// The content root is passed so the exam's showItem finds the same view ids in this
		// layout.
		ExamOneByChiShengFragment.showItem(this, findViewById(android.R.id.content), i);
		one_time_pb.setMax(ExamOneByChiShengFragment.TIME[i]);
		one_time_pb.setProgress(0);
		one_microphone_pb.setProgress(0);
		// Shows whole seconds, for example "0/8秒" for an 8000 ms item.
		tv_time.setText("0/" + ExamOneByChiShengFragment.TIME[i] / 1000 + "秒");
		showScore();
	}

	/**
	 * 录过音的题显示得分与参考答案
	 */
	private void showScore() {
		int i = items.get(position);
		// A score exists only after a recording of this item finished in this session, so
		// returning to an item shows its score and answers again.
		boolean done = scores[i] != null;
		tv_score.setText(done ? scores[i] + "分" : "--");
		tv_cankaodaan.setVisibility(done ? View.VISIBLE : View.GONE);
		lv_answer.setVisibility(done ? View.VISIBLE : View.GONE);
		if (done) {
			lv_answer.setAdapter(new AnswerAdapter(ExamOneByChiShengFragment.getAnswer(this, i), this));
		}
	}

	@Override
	public void onClick(View v) {
		// While recording only the stop button works.
		if (recorder.isRecording() && v.getId() != R.id.iv_stop) {
			return;
		}
		// Read before the switch; show is the only writer of position, so it always points into
		// items.
		final int i = items.get(position);
		switch (v.getId()) {
		case R.id.tv_shang:
			if (position > 0) {
				show(position - 1);
			} else {
				Toast.makeText(this, "已经是第一题", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_xia:
			if (position < items.size() - 1) {
				show(position + 1);
			} else {
				Toast.makeText(this, "已经是最后一题", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_luyin:
			stopPlayer();
			iv_stop.setVisibility(View.VISIBLE);
			recorder.start(getRecordFile(i), ExamOneByChiShengFragment.TIME[i], new WavRecorder.RecordListener() {
				@Override
				public void onTick(int time, int level) {
					one_time_pb.setProgress(time);
					// Seconds round down here, so 4900 ms of a 5000 ms item reads "4/5秒".
					tv_time.setText(time / 1000 + "/" + ExamOneByChiShengFragment.TIME[i] / 1000 + "秒");
					one_microphone_pb.setProgress(level);
				}

				@Override
				public void onFinish(File file) {
					iv_stop.setVisibility(View.GONE);
					one_microphone_pb.setProgress(0);
					// Setting scores[i] also allows the recording to be replayed.
					scores[i] = ExamOneByChiShengFragment.score(ExerciseByChiShengActivity.this, i, file) + "";
					showScore();
				}
			});
			break;
		case R.id.iv_stop:
			recorder.stop();
			break;
		case R.id.ll_huitingluyin:
			// A non-null score means this item's recording file was written in this session.
			if (scores[i] == null) {
				Toast.makeText(this, "请先录音", Toast.LENGTH_SHORT).show();
			} else {
				play(getRecordFile(i).getPath());
			}
			break;
		case R.id.ll_huitingyuanwen:
			TingliBean yuanwen = ExamOneByChiShengFragment.getItem(this, ExamOneByChiShengFragment.YUANWEN_TH[i]);
			if (yuanwen != null && !TextUtils.isEmpty(yuanwen.getRecord())) {
				play(yuanwen.getRecord());
			}
			break;
		}
	}

	private File getRecordFile(int i) {
		// The "exercise_" prefix keeps practice recordings apart from the exam's files for the
		// same key.
		return new File(getExternalCacheDir(), "msc/exercise_" + ExamOneByChiShengFragment.KEY[i] + ".wav");
	}

	/**
	 * 播放录音或原文
	 */
	private void play(String path) {
		stopPlayer();
		// create returns null when the file or address cannot be played
		player = MediaPlayer.create(this, Uri.parse(path));
		if (player != null) {
			player.start();
		}
	}

	private void stopPlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel stops without onFinish, so no score is set once the activity is gone.
		recorder.cancel();
		stopPlayer();
	}
}
