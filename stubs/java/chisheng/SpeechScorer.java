/*
 * Stand-in for the ChiSheng cloud speech-evaluation engine, an outside service that no registry serves.
 * It scores an answer from the recording itself: the recording is cut into 20 ms frames, a frame whose
 * loudness (RMS) passes VOICED_RMS is voiced, and the voiced time against the time the reference text
 * takes to say (SECONDS_PER_WORD a word, the shortest of its answers split by "|", at most the whole
 * recording) is the share of full marks.
 * Silence scores 0. It reads the 16-bit mono PCM WAV files (44-byte header) that the app records.
 */
package chisheng;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SpeechScorer {
	private static final double VOICED_RMS = 500;
	private static final double SECONDS_PER_WORD = 0.4;

	/**
	 * The score of the recording wav against the reference text, out of fullMarks, to one decimal.
	 */
	public static double score(File wav, String refText, double fullMarks) {
		if (!wav.exists() || wav.length() <= 44) {
			return 0;
		}
		byte[] b = new byte[(int) wav.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(wav));
			in.readFully(b);
			in.close();
		} catch (IOException e) {
			return 0;
		}
		int rate = (b[24] & 0xff) | (b[25] & 0xff) << 8 | (b[26] & 0xff) << 16 | (b[27] & 0xff) << 24;
		int frame = Math.max(1, rate / 50);
		int samples = (b.length - 44) / 2;
		int voiced = 0;
		for (int f = 0; f + frame <= samples; f += frame) {
			double sum = 0;
			for (int i = f; i < f + frame; i++) {
				int s = (b[44 + 2 * i] & 0xff) | (b[45 + 2 * i] << 8);
				sum += (double) s * s;
			}
			if (Math.sqrt(sum / frame) > VOICED_RMS) {
				voiced++;
			}
		}
		if (voiced == 0) {
			return 0;
		}
		// the reference text may hold several answers split by "|"; the shortest one sets the time needed
		int words = Integer.MAX_VALUE;
		for (String ref : (refText == null ? "" : refText).split("\\|")) {
			int n = 0;
			for (String word : ref.split("[^A-Za-z']+")) {
				if (word.length() > 0) {
					n++;
				}
			}
			words = Math.min(words, n);
		}
		double needed = Math.min(samples / frame, Math.max(1, words * SECONDS_PER_WORD * 50));
		return Math.round(fullMarks * Math.min(1, voiced / needed) * 10) / 10.0;
	}
}
