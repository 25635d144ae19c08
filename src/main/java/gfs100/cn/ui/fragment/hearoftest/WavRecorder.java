/*
 * Records the microphone to a WAV file for a fixed time. start launches a thread that reads
 * samples into memory and writes the file once it stops. A main-thread Runnable advances the clock
 * every TICK ms and ends the recording at the set time. stop and cancel both go through end, which
 * halts the thread and waits for the file; only stop then reports onFinish. The recording thread
 * publishes the volume through level and reads the stop request through stopped, both volatile.
 */
package gfs100.cn.ui.fragment.hearoftest;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 麦克风录音，存为 WAV（16 kHz 单声道 16 位），模考与练习共用。
 * The clock runs on the main thread (a tick every TICK ms with the time and the level); the samples are
 * read on their own thread, at most the set time's worth, so the file never outgrows the set time.
 */
public class WavRecorder {
	private static final int RATE = 16000;
	private static final int TICK = 100;

	public interface RecordListener {
		/** 已录的毫秒数与当前音量（0-100） */
		void onTick(int time, int level);

		/** 录音结束，文件已写好 */
		void onFinish(File file);
	}

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Thread mThread;
	private volatile boolean stopped;
	private volatile int level;
	private File mFile;
	private int mTime, mDuration;
	private RecordListener mListener;

	public boolean isRecording() {
		// mThread is set in start and cleared only by end, so this is true from start until stop
		// or cancel.
		return mThread != null;
	}

	/**
	 * 录 duration 毫秒到 file，到时或 stop() 时回调 onFinish
	 */
	public void start(File file, int duration, RecordListener listener) {
		mFile = file;
		mDuration = duration;
		mListener = listener;
		mTime = 0;
		level = 0;
		stopped = false;
		file.getParentFile().mkdirs();
		// The buffer is at least RATE / 5 = 3200 bytes, which is 1600 samples or 100 ms of 16-bit
		// mono audio.
		final int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		// Samples to record, at 16 per millisecond: 5000 ms gives 80000 samples.
		final int total = RATE / 1000 * duration;
		mThread = new Thread() {
			@Override
			public void run() {
				// The buffer has size / 2 shorts, since each 16-bit sample takes two bytes.
				record(record, new short[size / 2], total);
			}
		};
		mThread.start();
		mHandler.postDelayed(tick, TICK);
	}

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			mTime += TICK;
			// The clock ends the recording itself, so the last onTick reports mDuration - TICK,
			// for example 4900 for 5000.
			if (mTime >= mDuration) {
				stop();
			} else {
				mListener.onTick(mTime, level);
				mHandler.postDelayed(this, TICK);
			}
		}
	};

	/**
	 * 提前结束录音，回调 onFinish
	 */
	public void stop() {
		if (end()) {
			mListener.onFinish(mFile);
		}
	}

	/**
	 * 结束录音，不回调（离开页面时）
	 */
	public void cancel() {
		end();
	}

	private boolean end() {
		// A second call finds mThread null and returns false, so onFinish is reported at most once
		// per start.
		if (mThread == null) {
			return false;
		}
		mHandler.removeCallbacks(tick);
		stopped = true;
		try {
			// The thread stops within one buffer and then writes the file.
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mThread = null;
		return true;
	}

	/**
	 * 在录音线程里读麦克风，结束后写 WAV；麦克风打不开时写一个空录音
	 */
	private void record(AudioRecord record, short[] buf, int total) {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		if (record.getState() == AudioRecord.STATE_INITIALIZED) {
			record.startRecording();
			int done = 0;
			while (!stopped && done < total) {
				// Asks for no more than the samples still owed, so the data never exceeds total.
				int n = record.read(buf, 0, Math.min(buf.length, total - done));
				if (n <= 0) {
					break;
				}
				double sum = 0;
				for (int i = 0; i < n; i++) {
					sum += (double) buf[i] * buf[i];
					// Writes the low byte and then the high byte, the little-endian order WAV
					// uses; write(int) keeps only the low 8 bits.
					pcm.write(buf[i]);
					pcm.write(buf[i] >> 8);
				}
				// The level is this buffer's RMS divided by 80 and capped at 100; an RMS of 4000
				// gives 50.
				level = (int) Math.min(100, Math.sqrt(sum / n) / 80);
				done += n;
			}
			record.stop();
		}
		record.release();
		try {
			byte[] data = pcm.toByteArray();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(mFile));
			out.writeBytes("RIFF");
			// DataOutputStream writes big-endian, so each number is byte-reversed into WAV's
			// little-endian order. The 36 counts the header bytes after this field, up to the
			// data.
			out.writeInt(Integer.reverseBytes(36 + data.length));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			// Audio format 1 (PCM), then one channel.
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(RATE));
			// The byte rate is RATE * 2 = 32000, two bytes per mono sample; the next fields are
			// the 2-byte block size and 16 bits per sample.
			out.writeInt(Integer.reverseBytes(RATE * 2));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(data.length));
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
