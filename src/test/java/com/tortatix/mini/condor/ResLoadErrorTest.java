/*
 * Checks the resource-error dialog. Its OK button is expected to delete the extracted assets
 * folder, destroy the SDK platform, finish condor and exit the process with status 0. A security
 * manager intercepts System.exit, records the status and throws instead, so the test survives to
 * assert.
 */
package com.tortatix.mini.condor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.tortatix.mini.condor.efun.condor;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ResLoadErrorTest {
	@Test
	public void okRemovesTheAssetsReleasesThePlatformAndEndsTheProcess() throws Exception {
		condor game = Games.launch(true).get();
		File res = new File(GameApp.getAssetsOutDir(), "scripts/main.lua");
		res.getParentFile().mkdirs();
		assertTrue(res.createNewFile());

		GameResLoadErrorHandle.showMessageBox();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游戏资源出错，请重新开启游戏以校验资源。", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Stays -1 unless an exit is attempted.
		int[] exit = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException exited) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
		assertFalse(new File(GameApp.getAssetsOutDir()).exists());
		assertTrue(ShadowLog.getLogsForTag("EfunSDK").stream().anyMatch(l -> l.msg.equals("efunDestoryPlatform")));
		assertTrue(game.isFinishing());
	}
}
