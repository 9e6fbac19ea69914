package com.garleto.near.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

	/** Downloads the image at url (blocking) into fujin/images and gives the file's path, or null. */
	public static String getImageURI(String url) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + "/fujin/images");
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) > 0;) {
					os.write(buf, 0, n);
				}
			} finally {
				conn.disconnect();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
