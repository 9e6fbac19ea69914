// Replacement of the library's screen-size singleton, written from the app's callers: sizes in px of the application's display.
package com.mlj.framework.manager;

import android.app.ActivityThread;
import android.util.DisplayMetrics;

public class WindowManager {

	private static final WindowManager INSTANCE = new WindowManager();

	public static WindowManager get() {
		return INSTANCE;
	}

	private DisplayMetrics metrics() {
		return ActivityThread.currentApplication().getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return metrics().widthPixels;
	}

	public int getScreenHeight() {
		return metrics().heightPixels;
	}
}
