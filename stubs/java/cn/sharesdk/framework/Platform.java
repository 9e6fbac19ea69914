// Stand-in for ShareSDK's Platform (sharing is not rebuilt), written from the app's callers: share() shares nothing and reports
// onComplete(this, ACTION_SHARE, empty map) to the listener from the main thread, after share() returns, so the app's follow-up runs.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_TIMELINE = 7;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener mListener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		final PlatformActionListener listener = mListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>()));
		}
	}

	/** What to share; never sent. */
	public static class ShareParams {
		public void setShareType(int shareType) {}
		public void setTitle(String title) {}
		public void setText(String text) {}
		public void setUrl(String url) {}
		public void setImagePath(String imagePath) {}
		public void setImageUrl(String imageUrl) {}
		public void setTitleUrl(String titleUrl) {}
		public void setSite(String site) {}
		public void setSiteUrl(String siteUrl) {}
	}
}
