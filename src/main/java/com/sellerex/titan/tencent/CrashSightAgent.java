/*
 * Static pass-throughs from game code to the CrashSight crash reporting SDK: logging at five
 * levels, user data, exception reports and scene tags. Initialization is handed to
 * GameApp.InitCrashSight.
 */
package com.sellerex.titan.tencent;

import com.sellerex.titan.GameApp;
import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;

public class CrashSightAgent {
  public static void errorLog(String tag, String message) {
    CrashSightLog.e(tag, message);
  }

  public static void debugLog(String tag, String message) {
    CrashSightLog.d(tag, message);
  }

  public static void infoLog(String tag, String message) {
    CrashSightLog.i(tag, message);
  }

  public static void verboseLog(String tag, String message) {
    CrashSightLog.v(tag, message);
  }

  public static void warnLog(String tag, String message) {
    CrashSightLog.w(tag, message);
  }

  public static void initCrashSight(String AppID) {
    GameApp.getInstance().InitCrashSight(AppID);
  }

  public static void putUserData(String key, String value) {
    // Uses the running GameApp as the context, so GameApp.getInstance must already return the
    // activity.
    CrashReport.putUserData(GameApp.getInstance(), key, value);
  }

  public static void postException(int type, String error, String message, String stackTrace) {
    CrashReport.postException(type, error, message, stackTrace, null);
  }

  public static void setUserSceneTag(int tag) {
    CrashReport.setUserSceneTag(tag);
  }
}
