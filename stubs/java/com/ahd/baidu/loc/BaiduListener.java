// Stand-in for the app's Baidu location wrapper (location is not rebuilt), written from the app's callers. Constructing it starts
// the lookup: Android's last known location (GPS, network, passive) is given to the callback once, on the main thread, after the
// constructor returns; no call when there is no known location or after stopLocService().
package com.ahd.baidu.loc;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

public class BaiduListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context mContext;
	private BaiduCallback mCallback;

	public BaiduListener(Context context, BaiduCallback callback) {
		mContext = context.getApplicationContext();
		mCallback = callback;
		new Handler(Looper.getMainLooper()).post(this::deliver);
	}

	public void stopLocService() {
		mCallback = null;
	}

	private void deliver() {
		Location location = lastKnownLocation();
		BaiduCallback callback = mCallback;
		if (location == null || callback == null) {
			return;
		}
		mCallback = null;
		callback.callback(new BDLocation(location.getLatitude(), location.getLongitude()));
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		for (String provider : PROVIDERS) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			} catch (RuntimeException e) {
				// provider missing or permission not granted
			}
		}
		return null;
	}
}
