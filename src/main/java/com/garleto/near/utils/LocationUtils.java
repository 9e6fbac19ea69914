package com.garleto.near.utils;

/** Distances between two positions. */
public class LocationUtils {

	private static final double EARTH_RADIUS = 6378137; // 米

	/** Great-circle distance in metres (haversine). */
	public static double getGPSDistance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/** Metres as shown to the user: "800米", "1.2公里". */
	public static String getDistance(double distance) {
		if (distance < 1000) {
			return (int) distance + "米";
		}
		return String.format(java.util.Locale.US, "%.1f", distance / 1000) + "公里";
	}
}
