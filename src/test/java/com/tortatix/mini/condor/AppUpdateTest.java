/*
 * Drives the update screen when the server offers a newer version (verCode 2). The screen starts
 * the update service. The service's first run fails because new.apk is absent from the served
 * folder. Its second run, after the test writes that file, downloads it. Progress shows up in
 * three places: the screen's text views, a broadcast receiver registered on the game, and a
 * notification whose tap intent opens the saved APK for install.
 */
package com.tortatix.mini.condor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.TextView;

import com.tortatix.mini.condor.common.R;
import com.tortatix.mini.condor.efun.condor;
import com.tortatix.mini.updateengine.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	@Test
	public void newerVersionDownloadsTheApkOrShowsTheFailure() throws Exception {
		File dir = Games.server("2", "http://127.0.0.1:18437/update/new.apk");
		condor game = Games.launch(true).get();
		UpdateEngineActivity update = Robolectric.buildActivity(UpdateEngineActivity.class, Games.updateIntent(game)).setup().get();
		TextView info = update.findViewById(R.id.textViewInfo);
		// The activity starts the service asynchronously, so the test polls until a
		// started-service intent is queued before taking it.
		Await.until(() -> shadowOf(update).peekNextStartedService() != null);
		Intent service = shadowOf(update).getNextStartedService();
		assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("开始下载", info.getText().toString());
		List<String> progress = new ArrayList<>();
		game.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(intent.getStringExtra("progress"));
			}
		}, new IntentFilter("android.intent.action.UPDATE_RECEIVER"));
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);

		// Robolectric does not run started services by itself, so the captured intent is fed to a
		// built service. Start id 1 is used for the failing attempt and 2 for the retry.
		Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 1);
		String fail = "下载失败，请重新开启客户端重试！";
		Await.until(() -> info.getText().toString().equals(fail));
		assertEquals(fail, text(nm.getActiveNotifications()[0].getNotification()));

		// A fixed seed keeps the APK content reproducible. The same array is later compared byte
		// for byte with the saved file.
		byte[] apk = new byte[300000];
		new Random(1).nextBytes(apk);
		Files.write(new File(dir, "new.apk").toPath(), apk);
		Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 2);
		String done = "下载完成,点击安装。";
		Await.until(() -> info.getText().toString().equals(done));
		assertEquals("100%", ((TextView) update.findViewById(R.id.textViewPercent)).getText().toString());
		assertTrue(progress.contains("50%") && progress.contains("100%"));
		// The expected location is under the external files dir, or the internal files dir when no
		// external one is available, at gameapk/condor.apk.
		File root = game.getExternalFilesDir(null) != null ? game.getExternalFilesDir(null) : game.getFilesDir();
		File saved = new File(root, "gameapk/condor.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		Notification installing = nm.getActiveNotifications()[0].getNotification();
		assertEquals(done, text(installing));
		// The notification's content intent is read back through its shadow to check that it views
		// the saved file with the package-archive MIME type.
		Intent install = shadowOf(installing.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());
	}

	/**
	 * Reads the notification's body text from its extras.
	 */
	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
