package com.tordanor;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.MoreBean;
import cc.md.near.m.util.PingRequest;

import com.belrizo.xsjzb333.R;
import com.garleto.near.widget.TitleBar;

import java.net.URLDecoder;

import net.tsz.afinal.annotation.view.ViewInject;

import zline.lane.LaneHttp;

/** An in-app web page: extras "title" and "url"; without "url", the help (or business) page of "more", as MoreActivity gets it, by "id". */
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
		if (url == null) {
			String type = getIntent().getIntExtra("id", 0) == R.id.more_btn_3_help ? "help" : "business";
			httpGet(PingRequest.con("more&type=" + type, "more"), true, new LaneHttp.HttpCallback() {
				public void callback(String json, boolean progress) {
					MoreBean bean = json == null ? null : httpFormat(json.replace("[", "").replace("]", ""), MoreBean.class);
					if (bean != null) {
						load(URLDecoder.decode(bean.getDetails()));
					}
				}
			});
		} else {
			load(url);
		}
	}

	private void load(String url) {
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
