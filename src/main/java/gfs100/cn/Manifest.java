/*
 * Holds the app's custom permission name as a string constant.
 */
package gfs100.cn;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "gfs100.cn.permission.JPUSH_MESSAGE";
  }
}
