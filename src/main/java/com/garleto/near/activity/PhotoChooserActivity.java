package com.garleto.near.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.belrizo.xsjzb333.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择照片：从相册选或拍照，按宽高和文件大小压缩成JPEG；结果码1，data的Uri为照片文件
 */
public class PhotoChooserActivity extends Activity {
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;

	private boolean mCompress;
	private int mCompressWidth;
	private int mCompressHeight;
	private int mCompressFileSize;

	/** 取得选择结果的照片Uri */
	public static Uri decodeUri(Context context, Intent data) {
		return data == null ? null : data.getData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photochooser);
		Intent intent = getIntent();
		mCompress = intent.getBooleanExtra("compress", false);
		mCompressWidth = intent.getIntExtra("compresswidth", 0);
		mCompressHeight = intent.getIntExtra("compressheight", 0);
		mCompressFileSize = intent.getIntExtra("compressfilesize", 0);

		findViewById(R.id.btnleft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
			}
		});
		findViewById(R.id.btnright).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 应用声明了相机权限，未授权时拍照会被拒绝
				if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
					return;
				}
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			Bitmap bitmap;
			if (data.getData() != null) {
				bitmap = decodeBitmap(data.getData());
			} else {
				// 相机未给出文件时返回缩略图
				bitmap = (Bitmap) data.getExtras().get("data");
			}
			File file = saveBitmap(bitmap);
			setResult(1, new Intent().setData(Uri.fromFile(file)));
			finish();
		} catch (Exception e) {
			Toast.makeText(this, "获取照片失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 按压缩宽高取样解码 */
	private Bitmap decodeBitmap(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = 1;
		if (mCompress && mCompressWidth > 0 && mCompressHeight > 0) {
			while (options.outWidth / (options.inSampleSize * 2) >= mCompressWidth
					|| options.outHeight / (options.inSampleSize * 2) >= mCompressHeight) {
				options.inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	private File saveBitmap(Bitmap bitmap) throws IOException {
		if (mCompress && mCompressWidth > 0 && mCompressHeight > 0
				&& (bitmap.getWidth() > mCompressWidth || bitmap.getHeight() > mCompressHeight)) {
			float scale = Math.min((float) mCompressWidth / bitmap.getWidth(), (float) mCompressHeight / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (mCompress && mCompressFileSize > 0 && out.size() > mCompressFileSize && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = new FileOutputStream(file);
		out.writeTo(fos);
		fos.close();
		return file;
	}
}
