/*
 * Follows the start path when the server's version is not newer. The update screen finishes with
 * result 99999999. That result, fed back to condor, builds the content frame with a text input,
 * the GL surface and a waiting image on top. Removing the waiting image is posted to the main
 * looper and leaves the first two views.
 */
package com.tortatix.mini.condor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.tortatix.mini.condor.common.R;
import com.tortatix.mini.condor.efun.condor;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.cocos2dx.lib.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import standin.*;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Test
	public void noNewerVersionStartsTheGameBehindTheWaitingImage() throws Exception {
		// verCode 1 is expected not to count as newer, so the update screen ends without
		// downloading.
		Games.server("1", "http://127.0.0.1:18437/update/condor.apk");
		condor game = Games.launch(true).get();
		Intent intent = Games.updateIntent(game);
		UpdateEngineActivity update = Robolectric.buildActivity(UpdateEngineActivity.class, intent).setup().get();
		Await.until(update::isFinishing);
		assertTrue(StubServer.get().requests().contains("GET /update/plat_efad_b_cid_1001.json?"));
		assertEquals("最新版本：1", ((TextView) update.findViewById(R.id.textViewNewVer)).getText().toString());
		assertEquals(99999999, shadowOf(update).getResultCode());

		// The two activities are built separately, so the update screen's result code is handed to
		// condor by hand.
		shadowOf(game).receiveResult(intent, shadowOf(update).getResultCode(), null);
		ViewGroup frame = (ViewGroup) shadowOf(game).getContentView();
		assertEquals(3, frame.getChildCount());
		assertTrue(frame.getChildAt(0) instanceof Cocos2dxEditText);
		assertSame(GameApp.mGLView, frame.getChildAt(1));
		assertTrue(frame.getChildAt(2) instanceof ImageView);
		assertEquals(GameApp.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		JniProxy.autoLogin();
		assertEquals("[nativeAutoLogin()]", NativeLog.lines.toString());

		GameApp.removeWaittingImage();
		// The removal runs only once the main looper is idled, so the child count drops after this
		// line.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, frame.getChildCount());
		assertTrue(frame.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
	}
}
