package com.garleto.near.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.belrizo.xsjzb333.R;

public class Utils {

	/** Whether a network is connected; tells the user when none is. */
	public static boolean checkNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		boolean available = info != null && info.isConnected();
		if (!available) {
			Toast.makeText(context, R.string.network_invalid, Toast.LENGTH_SHORT).show();
		}
		return available;
	}

	/** dp to pixels on the screen of context. */
	public static int DipToPixels(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
