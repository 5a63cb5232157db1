/*
 * Static wrappers over android.util.Log at five levels, each building its message from any number
 * of parts.
 */
package com.garrorel.base.utils;

import android.util.Log;

/**
 * Logcat lines under the caller's tag; the parts are joined with spaces.
 */
public class LogHelper {

    public static void v(String tag, Object... parts) {
        Log.v(tag, join(parts));
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void i(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void w(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (builder.length() > 0)
                builder.append(' ');
            // Parts go through StringBuilder.append(Object), so a null part prints as null:
            // join("count", 3, null) gives "count 3 null".
            builder.append(part);
        }
        return builder.toString();
    }
}
