package gfs100.cn.entity;

/**
 * A graded card: the answers read, comma-separated, its score and its rank, all strings.
 */
public class Score {
	private String result;
	private String score;
	private String rank;
	public String getResult() {
		return result;
	}
	public String getScore() {
		return score;
	}
	public String getRank() {
		return rank;
	}
}
