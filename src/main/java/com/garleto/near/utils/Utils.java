package com.garleto.near.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import cc.md.near.m.util.PingRequest;

import com.belrizo.xsjzb333.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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

	/** liao: the conversation with the owner of goods id (direct chat); the answer's "code" is its id. */
	public static String getLiaoType(String type1, long goodsId) {
		return getUrlContent(PingRequest.con_str("liao&id=" + goodsId, "liao") + "&item=" + encode(type1));
	}

	/** pinglun_add: reviews goods id (type 1 好评, 2 中评, 3 差评); answers {"code","msg"}. */
	public static String Pinlun(long goodsId, int type, String imageUrl, String content) {
		return getUrlContent(PingRequest.con_str("pinglun_add&id=" + goodsId + "&type=" + type, "pinglun_add")
				+ "&image=" + encode(imageUrl) + "&content=" + encode(content));
	}

	/** zan: likes goods id; answers {"code","msg"}. */
	public static String ZanShop(long goodsId) {
		return getUrlContent(PingRequest.con_str("zan&id=" + goodsId, "zan"));
	}

	/** The body of a GET of url (blocking), null when it fails; on the main thread it waits for a worker to fetch it. */
	public static String getUrlContent(final String url) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return get(url);
		}
		final String[] body = new String[1];
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				body[0] = get(url);
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			return null;
		}
		return body[0];
	}

	private static String get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** The file path of a picked file's uri (the media "_data" column of a content uri). */
	public static String getPath(Context context, Uri uri) {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
			if (cursor == null) {
				return null;
			}
			try {
				return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
			} finally {
				cursor.close();
			}
		}
		return uri.getPath();
	}
}
