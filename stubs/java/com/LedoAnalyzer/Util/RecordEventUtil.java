/* Stand-in for the LedoAnalyzer analytics SDK's event recorder: logs what it is given. */
package com.LedoAnalyzer.Util;

import android.util.Log;

public class RecordEventUtil {
    public static void recordEvent(String event, boolean manyTimes) {
        Log.d("LedoAnalyzer", "recordEvent(" + event + ", " + manyTimes + ")");
    }
}
