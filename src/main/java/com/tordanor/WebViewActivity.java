package com.tordanor;

import android.view.KeyEvent;

/** The browser of open type 7: a web page whose links open in place; the back key goes back through them. */
public class WebViewActivity extends WebActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
