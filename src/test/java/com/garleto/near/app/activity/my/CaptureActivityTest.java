package com.garleto.near.app.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belrizo.xsjzb333.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tordanor.WebActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** Opens the scanner as the home title bar does, lets its preview surface appear and shows the camera a QR code. */
	private static ActivityController<CaptureActivity> scan(String text) throws Exception {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity activity = controller.get();
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		int side = Math.min(size.width, size.height);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = x < side && y < side && code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(activity.camera).invokePreviewCallback(frame);
		return controller;
	}

	@Test
	public void aWebAddressOpensInWebActivity() throws Exception {
		ActivityController<CaptureActivity> controller = scan("https://example.com/goods?id=7");
		Camera camera = controller.get().camera;
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("扫描结果", started.getStringExtra("title"));
		assertEquals("https://example.com/goods?id=7", started.getStringExtra("url"));
		assertTrue(controller.get().isFinishing());
		controller.pause();
		assertTrue("the camera is released", shadowOf(camera).isReleased());
	}

	@Test
	public void otherTextIsShown() throws Exception {
		ActivityController<CaptureActivity> controller = scan("附近 好东西 123");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("附近 好东西 123", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
