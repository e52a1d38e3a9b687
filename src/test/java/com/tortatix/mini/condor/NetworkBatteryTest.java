/*
 * Checks that network and battery broadcasts reach the native game only after
 * GameApp.getNetworkAndPowerInfo has been called. It also checks that turning on airplane mode
 * prints a notice. The helpers plant the state, send the matching system broadcast and idle the
 * main looper, so the receivers handle each one before the next step.
 */
package com.tortatix.mini.condor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.*;
import android.provider.Settings;

import com.tortatix.mini.condor.efun.condor;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.NativeLog;

@RunWith(RobolectricTestRunner.class)
public class NetworkBatteryTest {
	/**
	 * Set by the test before either helper runs. The helpers send their broadcasts through it.
	 */
	private condor game;

	private void network(int type) {
		// A negative type means no active network, which the test expects to reach native as -1.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void battery(int status, int level) {
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void changesReachTheNativeGameOnlyAfterStartAndOnlyWhenChanged() throws Exception {
		game = Games.startGame();
		network(ConnectivityManager.TYPE_WIFI);
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 80);
		assertTrue(NativeLog.lines.isEmpty());

		// Before this call nothing is logged. After it, each of the five broadcasts below yields
		// one native call: wifi maps to 1, mobile-hipri to 0 and no network to -1; charging maps
		// to 2 and discharging to 3.
		GameApp.getNetworkAndPowerInfo();
		network(ConnectivityManager.TYPE_WIFI);
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 80);
		network(ConnectivityManager.TYPE_MOBILE_HIPRI);
		battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 79);
		network(-1);
		assertEquals("[SetNetworkTypeCodeJAVA(1), SetBatteryCodeAndContentJAVA(2, 80), SetNetworkTypeCodeJAVA(0),"
				+ " SetBatteryCodeAndContentJAVA(3, 79), SetNetworkTypeCodeJAVA(-1)]", NativeLog.lines.toString());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The airplane-mode notice goes to standard output. It is captured as UTF-8 for the
		// Chinese text, and the previous stream is restored in finally even if a step throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Settings.Global.putInt(game.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
			game.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.Global.AIRPLANE_MODE_ON), null);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("飞行模式已打开"));
	}
}
