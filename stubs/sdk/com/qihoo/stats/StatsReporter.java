/*
 * Stands in for the statistics SDK (com.qihoo.stats.StatsReporter): a plain stand-in that logs
 * each session's length from start to stop instead of reporting it.
 */
package com.qihoo.stats;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class StatsReporter {
    private static long sessionStart;

    public static void start(Context context) {
        sessionStart = SystemClock.elapsedRealtime();
        Log.d("StatsReporter", "session start " + context.getPackageName());
    }

    public static void stop() {
        Log.d("StatsReporter", "session end after " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
    }
}
