/*
 * Checks the device queries that the native game makes through condor and GameApp: free memory,
 * network type, screen size, local IP, brightness, the volume keys, the MAC address, and the
 * update URL built from platform and channel. Each value is planted through a Robolectric shadow
 * or a setter and then read back. The landscape mdpi qualifier fixes the screen at 800x480 pixels.
 */
package com.tortatix.mini.condor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.*;
import android.net.wifi.*;
import android.view.KeyEvent;

import com.tortatix.mini.condor.efun.condor;
import com.tortatix.mini.updateengine.AppUpdateManager;

import org.apache.http.conn.util.InetAddressUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import standin.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeviceInfoTest {
	@Test
	public void deviceInfoAsTheNativeGameReadsIt() throws Exception {
		Games.server(null, null);
		condor game = Games.startGame();
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 512 MiB in bytes. The expected 512 shows that getCurFreeMemSize reports whole megabytes,
		// dividing by 1024*1024.
		mem.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		assertEquals(512, game.getCurFreeMemSize());
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wlan = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The shadow-built NetworkInfo has no type name, and the test expects getCurNetWorkType to
		// report that name, so it is set by reflection.
		ReflectionHelpers.setField(wlan, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wlan);
		assertEquals("WIFI", game.getCurNetWorkType());
		assertTrue(GameApp.checkNetwork(game));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("no connection", game.getCurNetWorkType());
		assertFalse(GameApp.checkNetwork(game));
		assertEquals("800x480 800 480", game.getScreenResolution() + " " + game.getScreenWidthInfo() + " " + game.getScreenHeightInfo());
		String ip = GameApp.getUserLocalIp();
		// The host's real interfaces decide the answer, so the check accepts either no address or
		// any IPv4 address outside loopback.
		assertTrue(ip.isEmpty() || InetAddressUtils.isIPv4Address(ip) && !ip.startsWith("127."));
		GameApp.setScreenBrightness(0.25f);
		assertEquals(0.25f, GameApp.getScreenBrightness(), 0f);
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// Music volume starts at 5. One volume-up key press is expected to be consumed and to
		// raise it by exactly one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("41:42:43:31:32:33");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// Before a platform is set, the MAC stays empty. After JniProxy.initialize with the wone
		// platform, it is read and forwarded to the native side.
		game.setMacAddress();
		assertEquals("", game.getMacAddress());
		JniProxy.initialize(game, Games.platform("wone"));
		game.setMacAddress();
		assertEquals("41:42:43:31:32:33", game.getMacAddress());
		assertEquals("[nativeSetMAC(ABC123)]", NativeLog.lines.toString());
		// Changing the Wi-Fi MAC and calling again logs a second, different native call, so each
		// call forwards the current address.
		shadowOf(wifi).setMacAddress("4a:4b:4c:31:32:33");
		game.setMacAddress();
		assertEquals("[nativeSetMAC(ABC123), nativeSetMAC(JKL123)]", NativeLog.lines.toString());

		GameApp.setOneSDKChannelName("huawei");
		// The update check's request path joins the platform id and the channel name set just
		// above, so the server's request log shows both.
		AppUpdateManager.hasNewVersion(game);
		assertTrue(StubServer.get().requests().contains("GET /update/plat_wone_huawei_b_cid_1001.json?"));
	}
}
