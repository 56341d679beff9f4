/*
 * Wraps android.util.Log in static i, w, e and d calls. Each call first asks loggable whether its
 * priority passes. The variants that take no tag build one from the call stack with getTag, which
 * costs a stack walk on every such call.
 */
package com.selvizo.dogquiz.utils;

import android.util.Log;

public class LogUtils {

    // Tag of the first caller outside LogUtils, as "SimpleClassName.methodName"
    private static String getTag() {
        String callingClass = "<unknown>";
        try {
            // The walk starts at index 2 and skips every frame whose class name contains
            // "LogUtils", so the tag names the first caller outside this class.
            for (int i = 2; i < new Throwable().fillInStackTrace().getStackTrace().length; i++) {
                if (!new Throwable().fillInStackTrace().getStackTrace()[i].getClassName().contains("LogUtils")) {
                    callingClass = new Throwable().fillInStackTrace().getStackTrace()[i].getClassName();
                    callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                    // Removes the package and any outer-class prefix up to '$', then appends the
                    // method name. For example, a frame in com.selvizo.dogquiz.MainActivity$1
                    // running run gives "1.run".
                    callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1) + "." + new Throwable().fillInStackTrace().getStackTrace()[i].getMethodName();
                    break;
                }
            }
        } catch (Exception e) {
            // If the walk fails, the tag stays "<unknown>" and the message is still logged under
            // it.
            Log.e("LOGUTILS", "Invalid StackTrace", e);
        }
        return callingClass;
    }

    public static void i(String msg) {
        if (loggable(Log.INFO)) {
            Log.i(getTag(), msg);
        }
    }

    public static void i(String tag, String msg) {
        if (loggable(Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (loggable(Log.WARN)) {
            Log.w(getTag(), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (loggable(Log.WARN)) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (loggable(Log.ERROR)) {
            Log.e(getTag(), msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (loggable(Log.ERROR)) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Logs nothing, because Log.DEBUG is below Log.INFO and loggable therefore returns false. The
     * same holds for the tagged d variant.
     */
    public static void d(String msg) {
        if (loggable(Log.DEBUG)) {
            Log.d(getTag(), msg);
        }
    }

    public static void d(String tag, String msg) {
        if (loggable(Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    // Only INFO and above are logged
    public static boolean loggable(int priority) {
        return Log.INFO <= priority;
    }
}
