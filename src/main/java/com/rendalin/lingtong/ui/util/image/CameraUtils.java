/*
 * Builds camera-capture and image-pick intents. createCaptureIntent fills the static fileName with
 * a timestamp name, creates cameraDir, and points EXTRA_OUTPUT at that file. getCapturePath
 * returns that path, so it must be read after createCaptureIntent and before the next call
 * replaces the name.
 */
package com.rendalin.lingtong.ui.util.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.File;
import java.util.Date;

public class CameraUtils {
	private static StringBuilder fileName = new StringBuilder();
	/**
	 * Computed once at class load; if external storage is not mounted then, getSdCardPath returns
	 * null and this string begins with the text "null".
	 */
	private static String cameraDir = getSdCardPath() + "demo/Camera/";

	public static Intent createCaptureIntent() {
		clearFileName();
		// The timestamp has one-second resolution, so two captures in the same second get the same
		// file name.
		fileName.append(currentTimestamp());
		fileName.append(".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ensureDirectory(cameraDir);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraDir, fileName.toString())));
		return intent;
	}

	public static Intent createPickImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	private static CharSequence currentTimestamp() {
		return DateFormat.format("yyyy-MM-dd-HH-mm-ss", new Date());
	}

	private static void clearFileName() {
		if (fileName.length() > 0) {
			fileName.delete(0, fileName.length());
		}
	}

	public static String getCapturePath() {
		return cameraDir + fileName.toString();
	}

	private static String ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	private static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getSdCardPath() {
		return isSdCardMounted() ? Environment.getExternalStorageDirectory().toString()
				+ "/" : null;
	}

}
