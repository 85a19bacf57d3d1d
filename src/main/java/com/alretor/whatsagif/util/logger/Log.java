package com.alretor.whatsagif.util.logger;

/**
 * The app's log: each call writes to Android's log. A null message is written as "null".
 */
public class Log {

    public static void e(String tag, String message) {
        // String.valueOf keeps null away from android.util.Log, which rejects a null message.
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    /**
     * Debug level, where e writes at error level and i at info level.
     */
    public static void oldLog(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }
}
