package com.garleto.near.app.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.belrizo.xsjzb333.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tordanor.WebActivity;

/** Scans a QR code from the camera's preview: a web address opens in WebActivity, other text is shown. */
public class CaptureActivity extends Activity {

	Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder h) {
				hasSurface = true;
				startCamera();
			}

			@Override
			public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder h) {
				hasSurface = false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {

			@Override
			public void onPreviewFrame(byte[] data, Camera c) {
				Camera.Size size = c.getParameters().getPreviewSize();
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
						0, 0, size.width, size.height, false);
				try {
					String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
					showResult(text);
				} catch (ReaderException e) {
					c.setOneShotPreviewCallback(this);
				}
			}
		});
		camera.startPreview();
	}

	private void showResult(String text) {
		String scheme = Uri.parse(text).getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("title", "扫描结果");
			intent.putExtra("url", text);
			startActivity(intent);
			finish();
		} else {
			new AlertDialog.Builder(this).setTitle("扫描结果").setMessage(text).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}
}
