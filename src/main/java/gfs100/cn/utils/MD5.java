package gfs100.cn.utils;

/**
 * Lowercase hex MD5, the same as xUtils' MD5.md5, which ResetPasswordActivity uses.
 */
public class MD5 {
	public static String getMD5(String text) {
		return org.xutils.common.util.MD5.md5(text);
	}
}
