/*
 * Lets the game's native code get an image from the gallery or the camera, then either passes it
 * to the system crop activity or scales it down and saves it as a PNG. Each outcome goes back as a
 * JSON string through nativeOnPhotoResult on the GL thread. A pick method stores the target path,
 * URI, clip flag, size and tag in static fields and starts an activity; onActivityResult later
 * reads those fields back, so only one request can be in flight. init must be called first,
 * because every path uses the stored activity.
 */
package com.dorrolin.engine.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.tortatix.mini.condor.GameApp;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class ImagePicker{
	/**
	 * Request codes that tell onActivityResult which of the three launched activities returned; a
	 * crop request comes after a camera or gallery request.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1000;
	private static final int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 2000;
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 3000;
	
	/**
	 * Shared by every step of one request; a second pick call before the first result arrives
	 * overwrites all of these.
	 */
	private static GameApp sGameActivity = null;
	private static String sFilePath = null;
	private static Uri sFileUri = null;
	private static boolean sClip = false;
	private static int sWidth;
	private static int sHeight;
	private static String sTag;
	
	/**
	 * The posted runnables read this field when they run on the GL thread, not at the moment they
	 * are posted.
	 */
	private static String sResultString;
	
	public static void init(GameApp activity) {
		sGameActivity = activity;
	}
	
	/**
	 * The directory sits under GameApp.getAssetsOutDir(). A clean, or files over maxSize, remove
	 * it with all in it, and mkdirs makes it again, as it does when it did not exist.
	 */
	public static void createDirectory(String dir, boolean clean, int maxSize) {
		String docPath = GameApp.getAssetsOutDir(); 
		String newPath = docPath + "/" + dir;
		File newDirFile = new File(newPath);
		
		boolean isExist = newDirFile.exists();
		if (isExist && clean) {
			UpdateEngineActivity.RemoveDir(newPath);
			isExist = false;
		}
		
		// Only plain files directly inside the directory are counted. With maxSize 1000 and files
		// of 600 and 500 bytes, the total of 1100 exceeds the limit and the directory is rebuilt
		// empty.
		if (isExist && !clean){
			long size = 0;
			File fileList[] = newDirFile.listFiles();
	        for (int i = 0; i < fileList.length; i++) {
	            if (!fileList[i].isDirectory())
	                size += fileList[i].length();
	        }
	        if (size>maxSize) {
	        	UpdateEngineActivity.RemoveDir(newPath);
	        	isExist = false;
	        }
		}
		
		if (!isExist) {
			newDirFile.mkdirs();
		}
	}
	
	public static void pickImageFromPhotoLibrary(String filePath, boolean clip, int width, int height, String tag) {
		sFilePath = filePath;
		File pictureFile = new File(sFilePath);
		sFileUri = Uri.fromFile(pictureFile);
		sClip = clip;
		sWidth = width;
		sHeight = height;
		sTag = tag;
		
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The gallery returns the chosen image's URI in the result intent rather than writing to
		// sFileUri.
		sGameActivity.startActivityForResult(intent, CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
	}
	
	public static void pickImageFromCamera(String filePath, boolean clip, int width, int height, String tag) {
		sFilePath = filePath;
		File pictureFile = new File(sFilePath);
		sFileUri = Uri.fromFile(pictureFile);
		sClip = clip;
		sWidth = width;
		sHeight = height;
		sTag = tag;
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, sFileUri);
		// The camera writes its photo to sFileUri, and may then return a null intent, which the
		// start methods handle.
		sGameActivity.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode==Activity.RESULT_OK) {
				if (sClip) {
					startClipImage(data);
				} else {
					startResizeImage(data);
				}
			} else if (resultCode!=Activity.RESULT_CANCELED) {
				notifyFail();
			}
		}
		
		if (requestCode == CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE) {
			if (resultCode==Activity.RESULT_OK) {
				if (sClip) {
					startClipImage(data);
				} else {
					startResizeImage(data);
				}
			} else if (resultCode!=Activity.RESULT_CANCELED) {
				notifyFail();
			}
		}
		
		// The crop activity wrote its output to sFileUri, so success reports sFilePath; this
		// success JSON carries no tag, while the failure JSON does.
		if (requestCode == CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode==Activity.RESULT_OK) {
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("type", "clip");
					jobj.put("result", "success");
					jobj.put("path", sFilePath);
					notifyResult(jobj.toString());
				} catch (Exception e) {
					notifyFail();
					e.printStackTrace();
				}
			} else if (resultCode!=Activity.RESULT_CANCELED) {
				notifyFail();
			}
		}
	}
	
	private static void startClipImage(Intent data) {
		try {
			// A null intent means the image is already at sFileUri, as with the camera output.
			if (data==null) {
				clipFromUri(sFileUri);
				return;
			}
			Uri originalUri = data.getData();
			if (originalUri==null) {
				// Falls back to a "src_uri" extra; if that is also absent, the method returns
				// without reporting any result.
				String src_uri = data.getExtras().getString("src_uri");
				if (src_uri==null) return;
				originalUri = Uri.parse(src_uri);
			}
			// File URIs are used directly; other schemes are queried for the DATA column to get a
			// file path.
			if (originalUri.getScheme().equals("file")) {
				clipFromUri(originalUri);
			} else {
				// Resolve a content URI to its file path
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = sGameActivity.getContentResolver().query(originalUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				cursor.close();
				File file = new File(path);
				Uri uri = Uri.fromFile(file);
				clipFromUri(uri);
			}
		} catch (Exception e) {
			notifyFail();
			e.printStackTrace();
		}
	}

	private static void clipFromUri(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect ratio and output size both come from the requested width and height, and the
		// result is written over sFileUri instead of being returned in the intent.
		intent.putExtra("aspectX", sWidth);
		intent.putExtra("aspectY", sHeight);
		intent.putExtra("outputX", sWidth);
		intent.putExtra("outputY", sHeight);
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, sFileUri);
		sGameActivity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		// Closes any camera activity still open under its request code once the crop has been
		// launched.
		sGameActivity.finishActivity(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	
	private static void startResizeImage(Intent data) {
		try {
			if (data==null) {
				resizeFromUri(sFileUri);
				return;
			}
			Uri originalUri = data.getData();
			if (originalUri==null) {
				String src_uri = data.getExtras().getString("src_uri");
				if (src_uri==null) return;
				originalUri = Uri.parse(src_uri);
			}
			if (originalUri.getScheme().equals("file")) {
				resizeFromUri(originalUri);
			} else {
				// Resolve a content URI to its file path
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = sGameActivity.getContentResolver().query(originalUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				cursor.close();
				File file = new File(path);
				Uri uri = Uri.fromFile(file);
				resizeFromUri(uri);
			}
		} catch (Exception e) {
			notifyFail();
			e.printStackTrace();
		}
	}

	private static void resizeFromUri(Uri uri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(sGameActivity.getContentResolver(), uri);
			int oldHeight = bitmap.getHeight();
			int oldWidth = bitmap.getWidth();
			int newHeight = oldHeight;
			int newWidth = oldWidth;
			// Images are only shrunk, never enlarged. A 4000x3000 image with a 1000x1000 target
			// gives scales of 0.333 and 0.25; the smaller one is used, giving 1000x750.
			float heightScale = (float) sHeight / oldHeight;
			float widthScale = (float) sWidth / oldWidth;
			Bitmap resizeBmp = bitmap;
			
			if (heightScale<1.0f || widthScale<1.0f) {
				Matrix matrix = new Matrix();
				float scale = Math.min(heightScale, widthScale);
				matrix.postScale(scale, scale);
				resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				newHeight = (int) (oldHeight * scale);
				newWidth = (int) (oldWidth * scale);
			}
			
			// Appends the final size to the path, so "pic.png" at 1000x750 becomes
			// "pic_w1000h750.png", while "pic.jpg" becomes "pic.jpg_w1000h750.png". sFilePath is
			// updated, so the reported path names the new file.
			if (sFilePath.endsWith(".png")) {
				sFilePath = sFilePath.substring(0, sFilePath.lastIndexOf("."));
			}
			sFilePath = sFilePath + "_w" + newWidth + "h" + newHeight + ".png";
			
			File file = new File(sFilePath);
			FileOutputStream fos = new FileOutputStream(file);
			boolean state = resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			if (state) {
				fos.flush();
				fos.close();
				JSONObject jobj = new JSONObject();
				jobj.put("type", "normal");
				jobj.put("result", "success");
				jobj.put("path", sFilePath);
				notifyResult(jobj.toString());
			} else {
				fos.close();
				notifyFail();
			}
		} catch (Exception e) {
			notifyFail();
			e.printStackTrace();
		}
	}

	private static void notifyResult(String result) {
		sResultString = result;
		// The native callback is run on the GL thread, not on the UI thread that delivers activity
		// results.
		sGameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnPhotoResult(sResultString);
			}
		});
	}
	
	private static void notifyFail() {
		// The error's type matches the clip flag of the current request, and it echoes sTag so
		// native code can match the error to its request.
		if (sClip) {
			sResultString = "{\"type\":\"clip\",\"result\":\"error\",\"tag\":\"" + sTag +"\"}";
		} else {
			sResultString = "{\"type\":\"normal\",\"result\":\"error\",\"tag\":\"" + sTag +"\"}";
		}
		sGameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnPhotoResult(sResultString);
			}
		});
	}

	private native static void nativeOnPhotoResult(String result);
}
