/*
 * Runs the update screen. onCreate binds its views by resource names that GameApp resolves,
 * creates the assets output folder, and registers a receiver for AppUpdateService's progress
 * broadcasts. It then checks for a newer APK on a background thread and applies the outcome on the
 * UI thread. The static sActivity points at the live screen from onCreate to onDestroy, so that
 * static NotifyDownLoadSize can reach its views. When no screen exists, progress updates are
 * dropped.
 */
package com.tortatix.mini.updateengine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.tortatix.mini.condor.GameApp;

import java.io.File;

/**
 * The update screen. It asks the update server whether a newer APK exists; with one it starts
 * AppUpdateService and shows its progress, else it ends with result 99999999, which makes GameApp
 * start the game. The native update engine (FileDownloader) reports its progress here too.
 */
public class UpdateEngineActivity extends Activity {
	private static final String TAG = "UpdateEngineActivity";
	public static final int RESULT_START_GAME = 99999999;
	private static final String UPDATE_RECEIVER = "android.intent.action.UPDATE_RECEIVER";

	/**
	 * Set in onCreate. onDestroy clears it only while it still points at that same instance, so a
	 * newer screen created before an older one is destroyed keeps its reference.
	 */
	private static UpdateEngineActivity sActivity = null;

	private TextView textViewCurVer;
	private TextView textViewNewVer;
	private TextView textViewPercent;
	private TextView textViewInfo;

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a flag reads as -1, falls to default and changes nothing.
			switch (intent.getIntExtra("flag", -1)) {
			case AppUpdateService.updateRunnable.DOWNLOADING:
				textViewPercent.setText(intent.getStringExtra("progress"));
				textViewInfo.setText(updateString("R.string.strinfo_downloading_tip"));
				break;
			case AppUpdateService.updateRunnable.DOWNLOAD_COMPLETE:
				textViewPercent.setText("100%");
				textViewInfo.setText(updateString("R.string.strinfo_download_finish_tip"));
				break;
			case AppUpdateService.updateRunnable.DOWNLOAD_FAIL:
				textViewInfo.setText(updateString("R.string.strinfo_download_fail_tip"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Turns a name such as "R.string.check_res" into text through GameApp's resource id lookup.
	 */
	private static String updateString(String rName) {
		return GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId(rName));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		GameApp app = GameApp.getApp();
		setContentView(app.getUpdateResourceId("R.layout.updateengine"));
		textViewCurVer = (TextView) findViewById(app.getUpdateResourceId("R.id.textViewCurVer"));
		textViewNewVer = (TextView) findViewById(app.getUpdateResourceId("R.id.textViewNewVer"));
		textViewPercent = (TextView) findViewById(app.getUpdateResourceId("R.id.textViewPercent"));
		textViewInfo = (TextView) findViewById(app.getUpdateResourceId("R.id.textViewInfo"));

		final int localVersion = AppUpdateManager.LocalVersion(this);
		textViewCurVer.setText(updateString("R.string.currentres") + localVersion);
		textViewInfo.setText(updateString("R.string.check_res"));
		// the update engine's output folder
		new File(GameApp.getAssetsOutDir()).mkdirs();
		// Registered before the check starts, so any broadcast from the service that the check may
		// start finds a receiver.
		registerReceiver(updateReceiver, new IntentFilter(UPDATE_RECEIVER));

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The check runs off the UI thread. Its result goes back through runOnUiThread
				// because the branches change views and may finish the activity.
				final boolean hasNew = AppUpdateManager.hasNewVersion(UpdateEngineActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (hasNew) {
							Log.d(TAG, "new apk: " + AppUpdateManager.m_APKURL);
							textViewNewVer.setText(updateString("R.string.latestres")
									+ updateString("R.string.strinfo_software_update"));
							textViewInfo.setText(updateString("R.string.strinfo_start_download"));
							startService(new Intent(UpdateEngineActivity.this, AppUpdateService.class));
						} else {
							textViewNewVer.setText(updateString("R.string.latestres") + localVersion);
							// No newer APK: the caller gets RESULT_START_GAME and starts the game.
							setResult(RESULT_START_GAME);
							finish();
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(updateReceiver);
		if (sActivity == this) {
			sActivity = null;
		}
		super.onDestroy();
	}

	/** The app's private folder, under which the update engine keeps its files. */
	public static String getAppPrivateDir() {
		return GameApp.getApp().getFilesDir().getAbsolutePath();
	}

	/** Deletes a folder and all in it. */
	public static void RemoveDir(String path) {
		File dir = new File(path);
		// listFiles returns null for a missing path or a plain file; then only dir.delete runs.
		// Sub-folders are emptied depth-first, since a folder must be empty before delete can
		// remove it.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					RemoveDir(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}

	/** Shows the native update engine's download progress ("N kb/M kb") on the screen. */
	public static void NotifyDownLoadSize(final String progress) {
		// Read once into a local, so a concurrent onDestroy that clears sActivity can't change
		// which screen is checked and posted to.
		final UpdateEngineActivity activity = sActivity;
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.textViewPercent.setText(progress);
			}
		});
	}
}
