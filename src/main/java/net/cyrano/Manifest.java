/*
 * Holds the app's custom permission name as a string constant.
 */
package net.cyrano;

/**
 * 自动生成的类。不要修改！
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "net.cyrano.permission.JPUSH_MESSAGE";
  }
}
