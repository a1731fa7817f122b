package com.xiaomi.mgp.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xiaomi.mgp.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oversea";
  public static final int VERSION_CODE = 102000;
  public static final String VERSION_NAME = "1.2.0";
  public static final String Git_Branch = "staging_1225_1.2.0_beta";
  public static final String Git_Commit_Number = "400";
  public static final String Build_Time = "102000_202002221628";
}
