package com.garleto.near.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gets a picture for the activity: camera (into getFile(), request cameraCode), album (the picked Uri in the result's
 * data, request albumCode) and crop (the Bitmap in the result's extra "data", request cropCode).
 */
public class UploadPicManager {

	private Activity activity;
	private int cameraCode, albumCode, cropCode;
	private File file;

	public UploadPicManager(Activity activity, int cameraCode, int albumCode, int cropCode) {
		this.activity = activity;
		this.cameraCode = cameraCode;
		this.albumCode = albumCode;
		this.cropCode = cropCode;
	}

	/** Asks 拍照 or 相册 and goes on with ChooseAlert(which). */
	public void ChooseAlert() {
		new AlertDialog.Builder(activity).setTitle("选择图片").setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ChooseAlert(which);
					}
				}).show();
	}

	/** 0: take a photo with the camera; 1: pick one from the album. */
	public void ChooseAlert(int which) {
		if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile()));
			activity.startActivityForResult(intent, cameraCode);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, albumCode);
		}
	}

	/** The photo file of this manager (camera output, saved crop). */
	public File getFile() {
		if (file == null) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/fujin/images");
			dir.mkdirs();
			file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		}
		return file;
	}

	/** Crops uri to a 300x300 square; the result brings the Bitmap in "data". */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, cropCode);
	}

	public static void saveMyBitmap(File file, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
