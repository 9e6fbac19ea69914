// Replacement of the library's device helper, written from the app's callers: the device id is ANDROID_ID, never null.
package com.mlj.framework.utils;

import android.app.ActivityThread;
import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceUtils {

	private static final String FALLBACK_ID = "860000000000001";

	public static String getIMEI() {
		Application app = ActivityThread.currentApplication();
		String id = null;
		if (app != null) {
			try {
				id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (RuntimeException e) {
				id = null;
			}
		}
		return TextUtils.isEmpty(id) ? FALLBACK_ID : id;
	}
}
