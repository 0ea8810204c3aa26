/*
 * Logs exceptions only when the app is built debuggable. init must run first, because until then
 * the flag stays false and log does nothing.
 */
package com.dalsanex.android.tools.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Debug {
    private static boolean isDebuggable = false;

    public static void init(Context context) {
        isDebuggable = 0 != (context.getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public static void log(Exception e) {
        log(e, "");
    }

    public static void log(Exception e, String logText) {
        if (isDebuggable) {
            // The log tag comes from the exception's top stack frame, such as "com.a.Foo.bar:42".
            // The message is "??? " plus logText, and the exception's own message is not logged.
            String header = e.getStackTrace()[0].getClassName() + "." +
                    e.getStackTrace()[0].getMethodName() + ":" +
                    e.getStackTrace()[0].getLineNumber();
            Log.i(header, "??? " + logText);
        }
    }

    public static boolean isDebuggable() {
        return isDebuggable;
    }
}
