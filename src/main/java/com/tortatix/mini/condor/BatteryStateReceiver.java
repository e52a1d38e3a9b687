package com.tortatix.mini.condor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

public class BatteryStateReceiver extends BroadcastReceiver {
	private static final String tag = "sdminiBattery";

	/**
	 * Battery status (BatteryManager.BATTERY_STATUS_*) and level in percent. They start at -1,
	 * so the first broadcast always counts as a change.
	 */
	private int batteryCode = -1;
	private int batteryContent = -1;

	private static native void SetBatteryCodeAndContentJAVA(int code, int content);

	@Override
	public void onReceive(Context context, Intent intent) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_UNKNOWN);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int percent = scale > 0 ? level * 100 / scale : level;
		// Reports only when the status or the level differs from the last one stored.
		if (status != batteryCode || percent != batteryContent) {
			batteryCode = status;
			batteryContent = percent;
			if (GameApp.getApp().isStartNetworAndPowerInfo()) {
				SendBatteryCodeAndContent();
			}
			Log.d(tag, "battery status " + status + ", level " + percent);
		}
	}

	public void SendBatteryCodeAndContent() {
		GameApp.getApp().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				SetBatteryCodeAndContentJAVA(batteryCode, batteryContent);
			}
		});
	}
}
