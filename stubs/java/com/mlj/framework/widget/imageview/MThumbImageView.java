// Replacement of the library's thumbnail view, written from the app's callers: setImageUrl loads the image on a worker thread (kept in a
// small memory cache); the loading picture shows meanwhile and when the url is empty, the error picture when the load fails.
package com.mlj.framework.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;

import com.mlj.framework.widget.base.MImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MThumbImageView extends MImageView {

	private static final LruCache<String, Bitmap> CACHE = new LruCache<>(64);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private String mImageUrl;
	private int mLoadingResID;
	private int mLoadErrResID;

	public MThumbImageView(Context context) {
		super(context);
	}

	public MThumbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingResID(int resId) {
		mLoadingResID = resId;
	}

	public void setLoadErrResID(int resId) {
		mLoadErrResID = resId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(final String url) {
		mImageUrl = url;
		Bitmap cached = TextUtils.isEmpty(url) ? null : CACHE.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		showResource(mLoadingResID);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Thread worker = new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				MAIN.post(new Runnable() {
					public void run() {
						if (bitmap != null) {
							CACHE.put(url, bitmap);
						}
						if (url.equals(mImageUrl)) {
							if (bitmap != null) {
								setImageBitmap(bitmap);
							} else {
								showResource(mLoadErrResID);
							}
						}
					}
				});
			}
		}, "thumb-image");
		worker.setDaemon(true);
		worker.start();
	}

	private void showResource(int resId) {
		if (resId != 0) {
			setImageResource(resId);
		}
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
