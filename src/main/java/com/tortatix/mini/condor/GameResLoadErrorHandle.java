/*
 * Shows a non-cancelable error dialog when game resources fail to load. Its button deletes the
 * update engine's output folder, releases the native bridge, finishes the activity and exits the
 * process. Both public entry points post to the UI thread through GameApp.getApp(), so a GameApp
 * instance must already exist.
 */
package com.tortatix.mini.condor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

public class GameResLoadErrorHandle {
	/**
	 * Posts to the UI thread, and resLoadErrorHandle then posts once more, so the dialog appears
	 * one turn of the UI loop later.
	 */
	public static void showMessageBox() {
		GameApp.getApp().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resLoadErrorHandle();
			}
		});
	}

	private static void terminateProcess() {
		String outDir = GameApp.getAssetsOutDir();
		// Files are removed and the native side is released before finish and System.exit, because
		// exit ends the process at once.
		UpdateEngineActivity.RemoveDir(outDir);
		JniProxy.release();
		// finish the game activity.
		GameApp.getApp().finish();
		// finish the process.
		System.exit(0);
	}

	public static void resLoadErrorHandle() {
		GameApp.getApp().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String title = "";
				String Ok = GameApp.getApp().getString(
						GameApp.getApp().getUpdateResourceId(
								"R.string.strinfo_res_error_verify"));
				String ErrorStr = GameApp.getApp().getString(
						GameApp.getApp().getUpdateResourceId(
								"R.string.strinfo_res_error"));
				Log.d(ErrorStr, Ok);
				// setCancelable(false) leaves the button as the only way out, so once shown, the
				// dialog ends in terminateProcess.
				Dialog dialog = new AlertDialog.Builder(GameApp.getApp())
						.setTitle(title)
						.setMessage(ErrorStr)
						.setPositiveButton(Ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										terminateProcess();
									}
								}).setCancelable(false).create();
				dialog.show();
			}
		});
	}

}
