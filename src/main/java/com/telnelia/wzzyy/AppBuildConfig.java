/*
 * Compile-time constants describing this build: the debug flag, application id, build type,
 * flavor, and version code and name.
 */
package com.telnelia.wzzyy;

public final class AppBuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.telnelia.wzzyy";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "oppo";
  public final static int VERSION_CODE = 1120;
  public final static String VERSION_NAME = "1.4.1120";
}
