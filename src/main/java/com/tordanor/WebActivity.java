package com.tordanor;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.md.near.m.base.SectActivity;

import com.belrizo.xsjzb333.R;
import com.garleto.near.widget.TitleBar;

import net.tsz.afinal.annotation.view.ViewInject;

/** An in-app web page: extras "title" and "url". */
public class WebActivity extends SectActivity {

	@ViewInject(id = R.id.titlebar)
	TitleBar titleBar;
	@ViewInject(id = R.id.mwebview)
	WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_layout);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		titleBar.setTitle(getIntent().getStringExtra("title"));
		String url = getIntent().getStringExtra("url");
		if (!isBlank(url) && !url.startsWith("http")) {
			url = "http://" + url;
		}
		mWebView.loadUrl(url);
	}

	@Override
	public void onListener() {
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onLoad() {
	}
}
