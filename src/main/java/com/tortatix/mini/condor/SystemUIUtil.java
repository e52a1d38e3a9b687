package com.tortatix.mini.condor;

import android.app.Activity;

/**
 * Keeps the activity whose system UI the game adjusts.
 */
public class SystemUIUtil {
	private static Activity sActivity = null;

	public static void setActivity(Activity activity) {
		sActivity = activity;
	}
}
