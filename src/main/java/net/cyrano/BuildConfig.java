package net.cyrano;

/**
 * 自动生成的类。不要修改！
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "net.cyrano";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "android_market";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "";
}
