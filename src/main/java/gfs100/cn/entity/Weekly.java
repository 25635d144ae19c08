/*
 * Plain holder for three strings, grade, city and NO, filled through the three-argument
 * constructor or through setters after the empty one; toString prints all three in declaration
 * order.
 */
package gfs100.cn.entity;

public class Weekly {
    private String grade;
    private String city;
    private String NO;
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getNO() {
		return NO;
	}
	public void setNO(String nO) {
		NO = nO;
	}
	public Weekly(String grade, String city, String nO) {
		super();
		this.grade = grade;
		this.city = city;
		NO = nO;
	}
	public Weekly() {
		super();
	}
	@Override
	public String toString() {
		return "Weekly [grade=" + grade + ", city=" + city + ", NO=" + NO + "]";
	}
    
	
}
