package gfs100.cn.entity;

/**
 * A row of the school list: tyle 0 is a letter row, tyle 1 a school. A school read from the
 * server keeps tyle 1.
 */
public class MySchool {
	private String school;
	private String head;
	private int tyle = 1;
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getHead() {
		return head;
	}
	public int getTyle() {
		return tyle;
	}
	public void setTyle(int tyle) {
		this.tyle = tyle;
	}
}
