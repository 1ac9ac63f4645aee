/*
 * Stand-in for ALog of the Alibaba networking SDK (not served by Maven): its log calls, written to
 * android.util.Log under the tag "anet".
 */
package anet.channel.util;

import android.util.Log;

import java.util.Arrays;

public class ALog {
    private static final String TAG = "anet";

    public enum Level {
        V, D, I, W, E
    }

    /** Whether messages of this level are printed. */
    public static boolean isLoggable(Level level) {
        return Log.isLoggable(TAG, Log.DEBUG) || level.ordinal() >= Level.I.ordinal();
    }

    /** Debug message with its sequence and key/value pairs. */
    public static void d(String msg, String seq, Object... kv) {
        Log.d(TAG, line(msg, seq) + (kv.length > 0 ? " " + Arrays.toString(kv) : ""));
    }

    /** Error with its throwable. */
    public static void e(String msg, String seq, Throwable e) {
        Log.e(TAG, line(msg, seq), e);
    }

    /** Error message. */
    public static void e(String msg, String seq) {
        Log.e(TAG, line(msg, seq));
    }

    private static String line(String msg, String seq) {
        return seq == null ? String.valueOf(msg) : "[" + seq + "] " + msg;
    }
}
