/*
 * Plain value holder for one score record of four strings, grade, NO, score and rank, filled by
 * the four-argument constructor or by setters after the empty one.
 */
package gfs100.cn.entity;

public class Chengjihuigu {
	private String grade;
	private String NO;
	private String score;
	private String rank;
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getNO() {
		return NO;
	}
	public void setNO(String nO) {
		NO = nO;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public Chengjihuigu(String grade, String nO, String score, String rank) {
		super();
		this.grade = grade;
		NO = nO;
		this.score = score;
		this.rank = rank;
	}
	public Chengjihuigu() {
		super();
	}
	/**
	 * Lists all four fields in declaration order, e.g. Chengjihuigu [grade=a, NO=1, score=90,
	 * rank=3].
	 */
	@Override
	public String toString() {
		return "Chengjihuigu [grade=" + grade + ", NO=" + NO + ", score="
				+ score + ", rank=" + rank +"]";
	}

	
}
