package cc.md.near.m.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garleto.near.Application;

/** The user's position (0 = unknown), kept in SharedPreferences: a position the user set wins over the automatic fix. */
public class UserInfo {

	private static SharedPreferences prefs() {
		return Application.get().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	private static double get(String key) {
		SharedPreferences prefs = prefs();
		String value = prefs.getString("user_" + key, null);
		if (value == null) {
			value = prefs.getString("auto_" + key, "0");
		}
		return Double.parseDouble(value);
	}

	private static void set(String prefix, double lat, double lon) {
		prefs().edit().putString(prefix + "lat", String.valueOf(lat)).putString(prefix + "lon", String.valueOf(lon)).apply();
	}

	/** 纬度 */
	public static double getLatitude() {
		return get("lat");
	}

	/** 经度 */
	public static double getLongitude() {
		return get("lon");
	}

	public static boolean hasLocation() {
		return getLatitude() != 0 || getLongitude() != 0;
	}

	/** The fix of the location service. */
	public static void setAutoLocation(double lat, double lon) {
		set("auto_", lat, lon);
	}

	/** A position the user chose on the map. */
	public static void setUserSetLocation(double lat, double lon) {
		set("user_", lat, lon);
	}
}
