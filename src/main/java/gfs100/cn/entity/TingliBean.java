package gfs100.cn.entity;

/**
 * One item of a listening paper. The server sends title "0" for an item the paper lacks.
 */
public class TingliBean {
	private String title;
	private String record;
	private String answer;
	private String pic;
	public String getTitle() {
		return title;
	}
	public String getRecord() {
		return record;
	}
	public String getAnswer() {
		return answer;
	}
	public String getPic() {
		return pic;
	}
}
