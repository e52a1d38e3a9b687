/*
 * Checks a device that reports only GLES 1.x. A game library found under the private minilib
 * folder is expected to be loaded, no GL view made and condor finished.
 */
package com.tortatix.mini.condor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.tortatix.mini.condor.efun.condor;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.nio.file.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoGles20Test {
	@Test
	public void gameFromMinilibOnADeviceWithoutGles20Finishes() throws Exception {
		condor game = Games.launch(false).get();
		File minilib = new File(UpdateEngineActivity.getAppPrivateDir(), "minilib/libgame.so");
		minilib.getParentFile().mkdirs();
		// Copies the host build of libgame.so from java.library.path into minilib, where the start
		// path is expected to load it.
		Files.copy(Paths.get(System.getProperty("java.library.path"), "libgame.so"), minilib.toPath());
		shadowOf(game).receiveResult(Games.updateIntent(game), 99999999, null);
		// The host's /proc/self/maps lists mapped files, so this shows the copied library was
		// loaded into this process. It needs a Linux host.
		assertTrue(new String(Files.readAllBytes(Paths.get("/proc/self/maps"))).contains(minilib.getPath()));
		assertNull(GameApp.mGLView);
		assertTrue(game.isFinishing());
	}
}
