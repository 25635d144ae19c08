/*
 * Holds a message text and an int tyle that defaults to 1; the two-argument constructor or setTyle
 * replace that default, while the one-argument form keeps it.
 */
package gfs100.cn.entity;

public class Mymessage {
	private String msg;
	private int tyle = 1;// 1从右边进入,2从左边进入

	public Mymessage() {
		super();
	}

	public Mymessage(String msg) {
		super();
		this.msg = msg;
	}

	public Mymessage(String msg, int tyle) {
		super();
		this.msg = msg;
		this.tyle = tyle;
	}

	public int getTyle() {
		return tyle;
	}

	public void setTyle(int tyle) {
		this.tyle = tyle;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
