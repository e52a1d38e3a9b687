package com.tortatix.mini.condor;

import android.app.Activity;

/**
 * The bridge between the native game and the Java side. The native game reaches the platform's
 * calls through the platform kept here.
 */
public class JniProxy {
	public static Activity currentActivity = null;
	public static ChannelPlatformInterface platform = null;

	private static native void nativeOnLogined(int code);

	private static native void nativeAutoLogin();

	public static native void nativeSetMAC(String mac);

	public static void initialize(Activity activity, ChannelPlatformInterface pf) {
		currentActivity = activity;
		platform = pf;
	}

	public static String getPlatformID() {
		return platform.getPlatformID();
	}

	public static void postinitializeGame() {
		platform.postinitializeGame();
	}

	public static void release() {
		platform.release();
	}

	/**
	 * Tells the native game the login result (0 success, 2 failure) on the GL thread.
	 */
	public static void onLogined(final int code) {
		GameApp.getApp().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnLogined(code);
			}
		});
	}

	public static void autoLogin() {
		GameApp.getApp().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeAutoLogin();
			}
		});
	}
}
