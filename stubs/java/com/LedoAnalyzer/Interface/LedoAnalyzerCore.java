/* Stand-in for the LedoAnalyzer analytics SDK's core (instance lifecycle): logs what it is given. */
package com.LedoAnalyzer.Interface;

import android.content.Context;
import android.util.Log;

public class LedoAnalyzerCore {
    private static final String TAG = "LedoAnalyzer";
    private static LedoAnalyzerCore instance;

    private final Context context;

    private LedoAnalyzerCore(Context context) {
        this.context = context;
    }

    public static synchronized void CreateInstance(Context context, boolean debug) {
        instance = new LedoAnalyzerCore(context);
        Log.d(TAG, "CreateInstance(" + context.getClass().getName() + ", " + debug + ")");
    }

    public static synchronized void RemoveInstance() {
        Log.d(TAG, "RemoveInstance(" + (instance != null) + ")");
        instance = null;
    }
}
