/*
 * Keeps one process-wide package name in a static field. Call setPackageName before
 * getPackageName, which logs an error and throws a RuntimeException while the name is null.
 * Callers can use isPackageNameSet to check first.
 */
package com.cytalin.camerasdk.utils;

/**
 * used for 资源包名彻底解耦
 */
public class PackageNameManager {
  private static final String simpleClassName = PackageNameManager.class.getSimpleName();

  private static String packageName = null;

  public static String getPackageName() {
    if (packageName != null) {
      return packageName;
    } else {
      LogUtil.e(simpleClassName, "PackageName should be set explicitly.");
      throw new RuntimeException("PackageName should be set before getting it.");
    }
  }

  public static boolean isPackageNameSet() {
    return packageName != null;
  }

  /**
   * Passing null puts the manager back into the unset state, so the next getPackageName throws
   * again.
   */
  public static void setPackageName(String packageName) {
    PackageNameManager.packageName = packageName;
  }
}
