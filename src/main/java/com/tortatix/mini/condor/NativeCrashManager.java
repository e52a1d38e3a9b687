package com.tortatix.mini.condor;

import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the native game's crash files (written under the app's private dir, in "crash") to the
 * crash log URL from the resources.
 */
public class NativeCrashManager {
	private static final String TAG = "NativeCrashManager";

	private static String getCrashDir() {
		return UpdateEngineActivity.getAppPrivateDir() + "/crash";
	}

	/**
	 * Posts each crash file on its own thread, off the UI thread, and deletes each file that the
	 * server took (HTTP 200).
	 */
	public static void UpLoadSDCrash() {
		final String crashUrl = GameApp.getApp().getString(
				GameApp.getApp().getUpdateResourceId("R.string.crash_log_url"));
		final File[] files = new File(getCrashDir()).listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (File file : files) {
					if (file.isFile() && upload(crashUrl, file)) {
						file.delete();
					}
				}
			}
		}).start();
	}

	private static boolean upload(String crashUrl, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(crashUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			InputStream is = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
			is.close();
			os.close();
			int code = conn.getResponseCode();
			SDXLLog("crash file " + file.getName() + " sent, status " + code);
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Log.e(TAG, "crash file " + file.getName() + " not sent: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static void SDXLLog(String msg) {
		Log.d(TAG, msg);
	}
}
