/*
 * Writes log lines to Android Log under a single tag, with severity, game id, thread id, sequence
 * id, caller file, line and method prefixed to the message. Overloads without a sequence id, or
 * given an empty one, get one built from the game id, the current epoch seconds and a running
 * counter.
 */
package com.syrotro.gcloud.msdk.pixui.core.log;

import android.util.Log;

import java.util.Locale;

public class MSDKPIXLogger {
    private static final String TYPE_DEBUG = "D";
    private static final String TYPE_INFO = "I";
    private static final String TYPE_WARNING = "W";
    private static final String TYPE_ERROR = "E";
    private static final String TAG = "MSDKPIX";
    /**
     * format reads the element at index 4 of the current stack trace as the caller's location; a
     * shorter trace keeps the Unknown defaults.
     */
    private static final int TRACE_STACK_DEPTH = 5;

    private static int gameID = 0;
    private static int seqNum = 0;

    private static String format(String type, int gameID, String seqID, String message) {
        // This is the calling thread's id, printed in the third bracket.
        int pid = android.os.Process.myTid();
        String file = "Unknown.java";
        int line = -1;
        String func = "UnknownFunction";
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements.length >= TRACE_STACK_DEPTH) {
            StackTraceElement element = elements[TRACE_STACK_DEPTH - 1];
            file = element.getFileName();
            line = element.getLineNumber();
            func = element.getMethodName();
        }
        // Null or empty ids are replaced, so every line carries a sequence id.
        if (null == seqID || seqID.length() <= 0) {
            seqID = genSeqID();
        }

        return String.format(Locale.getDefault(), "[%s][MSDK][%d][%d][%s](%s:%d) %s : %s",
                type, gameID, pid, seqID, file, line, func, message);
    }

    public static void d(String seqID, String message) {
        Log.d(TAG, format(TYPE_DEBUG, getGameID(), seqID, message));
    }

    public static void d(String message) {
        Log.d(TAG, format(TYPE_DEBUG, getGameID(), genSeqID(), message));
    }

    public static void i(String seqID, String message) {
        Log.i(TAG, format(TYPE_INFO, getGameID(), seqID, message));
    }

    public static void i(String message) {
        Log.i(TAG, format(TYPE_INFO, getGameID(), genSeqID(), message));
    }

    public static void w(String seqID, String message) {
        Log.w(TAG, format(TYPE_WARNING, getGameID(), seqID, message));
    }

    public static void w(String message) {
        Log.w(TAG, format(TYPE_WARNING, getGameID(), genSeqID(), message));
    }

    public static void e(String seqID, String message) {
        Log.e(TAG, format(TYPE_ERROR, getGameID(), seqID, message));
    }

    public static void e(String message) {
        Log.e(TAG, format(TYPE_ERROR, getGameID(), genSeqID(), message));
    }

    private static String genSeqID() {
        long curTime = System.currentTimeMillis() / 1000;
        // The counter is incremented before it is used, so with gameID 7 the first id ends in
        // "-<seconds>-1" and starts with "7-00000000-".
        seqNum++;
        return String.format(Locale.getDefault(), "%d-00000000-0000-0000-0000-000000000000-%d-%d", getGameID(), curTime, seqNum);
    }

    private static int getGameID() {
        return gameID;
    }

    public static void setGameID(int gameID) {
        MSDKPIXLogger.gameID = gameID;
    }
}
