// Stand-in for ShareSDK (sharing is not rebuilt), written from the app's callers: hands out a Platform for each name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform();
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}
}
