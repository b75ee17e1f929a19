/*
 * Holds one process-wide package name in a static field. setPackageName must run before
 * getPackageName, which logs and throws a RuntimeException while the name is null;
 * isPackageNameSet lets callers check first.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.utils;

public class PackageNameManager {
  private static final String logTag = PackageNameManager.class.getSimpleName();

  private static String packageName = null;

  /**
   * Passing null clears the name again, so later getPackageName calls throw.
   */
  public static void setPackageName(String packageName) {
    PackageNameManager.packageName = packageName;
  }

  public static String getPackageName() {
    if (packageName == null) {
      LogUtil.e(logTag, "PackageName should be set explicitly.");
      throw new RuntimeException("PackageName should be set before getting it.");
    }
    return packageName;
  }

  public static boolean isPackageNameSet() {
    return packageName != null;
  }
}
