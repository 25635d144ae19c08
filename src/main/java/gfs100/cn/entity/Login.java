/*
 * Mutable holder for a user's profile and sign-in fields: name, duty, NO, bj, grade, school, a
 * numeric id, phone, password, headicon, code and cardno. Six constructors each take the first six
 * fields and then add one more trailing field than the one before, up to code. cardno appears in
 * no constructor and is written only through its setter.
 */
package gfs100.cn.entity;

public class Login {
	private String name;
	private String duty;
	private String NO;
	private String bj;
	/**
	 * grade starts as 九年级 only for the empty constructor; every other constructor overwrites it,
	 * even with null.
	 */
	private String grade = "九年级";
	private String school;
	/**
	 * id is an int, so it reads 0 until set, while unset string fields stay null.
	 */
	private int id;
	private String phone;
	private String password;
	private String headicon;
	private String code;//验证码
	private String cardno;

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getHeadicon() {
		return headicon;
	}

	public void setHeadicon(String headicon) {
		this.headicon = headicon;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getNO() {
		return NO;
	}

	public void setNO(String nO) {
		NO = nO;
	}

	public String getBj() {
		return bj;
	}

	public void setBj(String bj) {
		this.bj = bj;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	/**
	 * Leaves every string field null except grade, and id at 0.
	 */
	public Login() {
		super();
	}

	/**
	 * Sets the six profile fields and leaves id at 0 and phone, password, headicon, code and
	 * cardno null.
	 */
	public Login(String name, String duty, String nO, String bj, String grade,
			String school) {
		super();
		this.name = name;
		this.duty = duty;
		NO = nO;
		this.bj = bj;
		this.grade = grade;
		this.school = school;
	}

	public Login(String name, String duty, String nO, String bj, String grade,
			String school, int id) {
		super();
		this.name = name;
		this.duty = duty;
		NO = nO;
		this.bj = bj;
		this.grade = grade;
		this.school = school;
		this.id = id;
	}

	public Login(String name, String duty, String nO, String bj, String grade,
			String school, int id, String phone) {
		super();
		this.name = name;
		this.duty = duty;
		NO = nO;
		this.bj = bj;
		this.grade = grade;
		this.school = school;
		this.id = id;
		this.phone = phone;
	}

	public Login(String name, String duty, String nO, String bj, String grade,
			String school, int id, String phone, String password) {
		super();
		this.name = name;
		this.duty = duty;
		NO = nO;
		this.bj = bj;
		this.grade = grade;
		this.school = school;
		this.id = id;
		this.phone = phone;
		this.password = password;
	}

	public Login(String name, String duty, String nO, String bj, String grade,
			String school, int id, String phone, String password,
			String headicon) {
		super();
		this.name = name;
		this.duty = duty;
		NO = nO;
		this.bj = bj;
		this.grade = grade;
		this.school = school;
		this.id = id;
		this.phone = phone;
		this.password = password;
		this.headicon = headicon;
	}

	/**
	 * The widest constructor; it sets every field except cardno.
	 */
	public Login(String name, String duty, String nO, String bj, String grade,
			String school, int id, String phone, String password,
			String headicon, String code) {
		super();
		this.name = name;
		this.duty = duty;
		NO = nO;
		this.bj = bj;
		this.grade = grade;
		this.school = school;
		this.id = id;
		this.phone = phone;
		this.password = password;
		this.headicon = headicon;
		this.code = code;
	}

	/**
	 * Prints all twelve fields in declaration order, cardno last, with unset strings shown as
	 * null.
	 */
	@Override
	public String toString() {
		return "Login [name=" + name + ", duty=" + duty + ", NO=" + NO
				+ ", bj=" + bj + ", grade=" + grade + ", school=" + school
				+ ", id=" + id + ", phone=" + phone + ", password=" + password
				+ ", headicon=" + headicon + ", code=" + code + ", cardno="
				+ cardno + "]";
	}
}
