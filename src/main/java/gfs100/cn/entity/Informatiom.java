package gfs100.cn.entity;

/**
 * The class joined by an invite code: school, grade, bj, and the code itself.
 */
public class Informatiom {
	private String school;
	private String grade;
	private String bj;
	private String code;
	public String getSchool() {
		return school;
	}
	public String getGrade() {
		return grade;
	}
	public String getBj() {
		return bj;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
