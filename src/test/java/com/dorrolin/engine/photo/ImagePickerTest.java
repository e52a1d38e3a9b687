/*
 * Drives ImagePicker from a started game activity, with a fake media provider registered. Each
 * picker request's result is played back to the activity, and the JSON the picker hands the native
 * side is read from NativeLog. The test covers a resized gallery pick, the camera-then-crop path,
 * canceled and error results, and how createDirectory empties the photo folder.
 */
package com.dorrolin.engine.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tortatix.mini.condor.GameApp;
import com.tortatix.mini.condor.Games;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import standin.NativeLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {
	private ShadowActivity game;

	/**
	 * Clears NativeLog, delivers the result to the last activity started for a result, and parses
	 * the first logged call's argument as JSON. Returns null when nothing was logged, which
	 * happens when the picker started another step instead of answering.
	 */
	private JSONObject answer(int resultCode, Intent data) throws Exception {
		NativeLog.lines.clear();
		game.receiveResult(game.getNextStartedActivityForResult().intent, resultCode, data);
		return NativeLog.lines.isEmpty() ? null : new JSONObject(NativeLog.lines.get(0).replaceAll("^nativeOnPhotoResult\\((.*)\\)$", "$1"));
	}

	@Test
	public void picksResizeOrClipAndAnswerTheNativeGame() throws Exception {
		game = shadowOf(Games.startGame());
		// the media store, which turns the camera's file output into a content uri
		ContentProvider media = new ContentProvider() {
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
				return out;
			}
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		media.attachInfo(GameApp.getApp(), info);
		ShadowContentResolver.registerProviderInternal("media", media);
		ImagePicker.createDirectory("photo", false, 0);
		File dir = new File(GameApp.getAssetsOutDir(), "photo");
		assertTrue(dir.isDirectory());

		// the gallery (Robolectric's MediaStore) answers a 100x100 picture
		ImagePicker.pickImageFromPhotoLibrary(dir + "/a.png", false, 50, 80, "t1");
		assertEquals(Intent.ACTION_PICK, game.peekNextStartedActivityForResult().intent.getAction());
		// A 100x100 gallery picture requested at 50 by 80 comes back as a path with the _w50h50
		// suffix, and that file is 50 pixels high.
		JSONObject r = answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(dir, "src.png"))));
		assertEquals("normal success " + dir + "/a_w50h50.png", r.get("type") + " " + r.get("result") + " " + r.get("path"));
		assertEquals(50, ImageIO.read(new File(dir, "a_w50h50.png")).getHeight());

		ImagePicker.pickImageFromCamera(dir + "/b.png", true, 64, 64, "t2");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, game.peekNextStartedActivityForResult().intent.getAction());
		// With clipping on, the camera result starts a crop activity instead of answering. The
		// crop's outputX carries the requested 64.
		assertNull(answer(Activity.RESULT_OK, null));
		Intent crop = game.peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(64, crop.getIntExtra("outputX", 0));
		r = answer(Activity.RESULT_OK, null);
		assertEquals("clip success " + dir + "/b.png", r.get("type") + " " + r.get("result") + " " + r.get("path"));

		ImagePicker.pickImageFromPhotoLibrary(dir + "/c.png", false, 100, 100, "t3");
		// A canceled pick sends nothing to the native side. Another non-OK result sends a "normal"
		// error carrying the request's tag and no path.
		assertNull(answer(Activity.RESULT_CANCELED, null));
		ImagePicker.pickImageFromPhotoLibrary(dir + "/c.png", false, 100, 100, "t3");
		answer(Activity.RESULT_FIRST_USER, null);
		assertEquals("[nativeOnPhotoResult({\"type\":\"normal\",\"result\":\"error\",\"tag\":\"t3\"})]", NativeLog.lines.toString());

		// Cleaning, or holding more than maxSize, empties the folder and keeps it.
		ImagePicker.createDirectory("photo", true, 0);
		assertArrayEquals(new String[0], dir.list());
		Files.write(new File(dir, "d.png").toPath(), new byte[20]);
		// d.png holds 20 bytes, so a limit of 20 keeps it and a limit of 19 empties the folder.
		ImagePicker.createDirectory("photo", false, 20);
		assertEquals(1, dir.list().length);
		ImagePicker.createDirectory("photo", false, 19);
		assertArrayEquals(new String[0], dir.list());
	}
}
