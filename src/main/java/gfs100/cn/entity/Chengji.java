/*
 * Plain value holder pairing a NO string with a key string, filled by the two-argument constructor
 * or by setters; toString prints both.
 */
package gfs100.cn.entity;

public class Chengji {
	private String NO;
	private String key;
	public String getNO() {
		return NO;
	}
	public void setNO(String nO) {
		NO = nO;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	public Chengji(String nO, String key) {
		super();
		NO = nO;
		this.key = key;
	}
	public Chengji() {
		super();
	}
	@Override
	public String toString() {
		return "Chengji [NO=" + NO + ", key=" + key + "]";
	}
	

}
