/*
 * Checks what launching condor does before and just after its splash. That covers orientation, SDK
 * and analytics setup, platform and channel ids, upload and deletion of a stored native crash
 * dump, the registered receivers and the airplane-mode observer. The update screen is expected
 * exactly 2000 ms after setup began. The receivers are expected to be unregistered once the
 * activity is destroyed.
 */
package com.tortatix.mini.condor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.*;
import android.provider.Settings;

import com.tortatix.mini.condor.efun.condor;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StubServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchSetsUpSendsCrashFilesAndOpensUpdateScreenAfterSplash() throws Exception {
		Games.server(null, null);
		// A dump is planted under files/crash before launch. Launch is expected to post its
		// content to the report endpoint and then delete the file.
		File crash = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash/game.dmp");
		crash.getParentFile().mkdirs();
		Files.write(crash.toPath(), "native crash".getBytes());

		// The start time is taken before setup, so the idle below can stop 1 ms short of the 2000
		// ms splash measured from the same point.
		long t0 = SystemClock.uptimeMillis();
		ActivityController<condor> c = Robolectric.buildActivity(condor.class).setup();
		condor game = c.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertEquals("[efunSetLanguage(zh_HK), initial]",
				ShadowLog.getLogsForTag("EfunSDK").stream().map(l -> l.msg).limit(2).toList().toString());
		assertTrue(ShadowLog.getLogsForTag("LedoAnalyzer").get(0).msg.startsWith("CreateInstance(" + condor.class.getName()));
		assertSame(game, JniProxy.currentActivity);
		assertEquals("efad", JniProxy.getPlatformID());
		assertEquals("1001", game.getChannelId());
		// Example: if setup took 30 ms, idling 1969 ms reaches t0+1999, when nothing may have
		// started yet. The next 1 ms crosses the delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t0 + 1999 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(game).peekNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(UpdateEngineActivity.class.getName(), Games.updateIntent(game).getComponent().getClassName());
		Await.until(() -> !crash.exists());
		assertTrue(StubServer.get().requests().contains("POST /report/crash?native crash"));

		// Two receivers are on the application while running, and destroy is expected to remove
		// both.
		assertEquals(2, shadowOf(game.getApplication()).getRegisteredReceivers().size());
		assertTrue(shadowOf(game.getContentResolver()).getContentObservers(Settings.System
				.getUriFor(Settings.Global.AIRPLANE_MODE_ON)).iterator().next() instanceof AirplaneContentObserver);
		c.pause().stop().destroy();
		assertTrue(shadowOf(game.getApplication()).getRegisteredReceivers().isEmpty());
	}
}
