/*
 * Static wrappers that pass a tag and a message to Android's debug and error logs.
 */
package com.dralatec;

import android.util.Log;

/**
 * Logging of the Dralatec library.
 */
public class DralatecUtils {

    public static void LogDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, message);
    }
}
