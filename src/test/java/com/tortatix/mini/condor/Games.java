package com.tortatix.mini.condor;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.*;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.tortatix.mini.condor.efun.condor;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import standin.StubServer;

/** Starts the app as a user does: the launcher, its splash, then the update screen's result. */
public final class Games {
	/** Starts the update server on a new folder, with this build's update JSON when verCode is given. */
	public static File server(String verCode, String apkurl) throws IOException {
		File dir = Files.createTempDirectory("update").toFile();
		if (verCode != null)
			Files.write(new File(dir, "plat_efad_b_cid_1001.json").toPath(),
					("[{\"verCode\":\"" + verCode + "\",\"apkurl\":\"" + apkurl + "\"}]").getBytes());
		StubServer.start(dir);
		return dir;
	}

	/** A device with (or without) GLES 2.0; condor launched and its splash_time (2 s) passed. */
	public static ActivityController<condor> launch(boolean gles20) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = gles20 ? 0x20000 : 0x10000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		ActivityController<condor> c = Robolectric.buildActivity(condor.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return c;
	}

	/** The update screen's intent that condor started for a result. */
	public static Intent updateIntent(condor game) {
		return shadowOf(game).peekNextStartedActivityForResult().intent;
	}

	/** A platform for JniProxy that answers only its id, as other builds' platforms do. */
	public static ChannelPlatformInterface platform(String id) {
		return (ChannelPlatformInterface) Proxy.newProxyInstance(Games.class.getClassLoader(),
				new Class<?>[] { ChannelPlatformInterface.class }, (p, m, a) -> id);
	}

	/** Launches and ends the update screen with 99999999, which starts the game. */
	public static condor startGame() {
		condor game = launch(true).get();
		shadowOf(game).receiveResult(updateIntent(game), 99999999, null);
		return game;
	}
}
