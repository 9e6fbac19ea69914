/*
 * Posts a text message against an order. The launching intent supplies a positive order id, and
 * the screen closes if it does not. The title bar's left icon closes the screen and the submit
 * button calls postMessage. postMessage checks the trimmed text, shows the loading state and sends
 * the text through an order model made on first use. Both callbacks leave the loading state, and
 * toasts show the server's text or a fixed default.
 */
package com.garleto.near.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garleto.near.activity.LoadingActivity2;
import com.garleto.near.app.model.OrderModel;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.OSUtils;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.belrizo.xsjzb333.R;

public class MessagePostActivity extends LoadingActivity2 {

	private long orderId = 0L;
	private TitleBar titleBar = null;
	private MEditText tvContent = null;
	private MButton btnSubmit = null;

	private OrderModel mModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagepost);
	}

	@Override
	protected boolean getAutoLoading() {
		return false;
	}

	@Override
	protected void onQueryArguments(Intent args) {
		super.onQueryArguments(args);
		// A missing extra reads as 0, so both an absent id and a non-positive one close the
		// screen. finish() only asks for the screen to close, so this method still returns
		// normally.
		orderId = args.getLongExtra("order_id", 0);
		if (orderId <= 0) {
			finish();
		}
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		tvContent = (MEditText) findViewById(R.id.tvcontent);
		btnSubmit = (MButton) findViewById(R.id.btnsubmit);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postMessage();
			}
		});
	}

	private void postMessage() {
		// Trimming makes whitespace-only input count as empty, so it gets the prompt toast and no
		// request is sent.
		String content = tvContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
		} else {
			// The model is created on the first submit and reused by later ones.
			if (mModel == null)
				mModel = new OrderModel(this);
			// The keyboard is hidden and the loading state entered before the request goes out.
			// Both callbacks below call gotoSuccessful to leave that state.
			OSUtils.hideSoftInput(this);
			gotoLoading();
			mModel.postMessage(orderId, content, 0, new Callback<String>() {
				@Override
				public void onFinish(Entity<String> entity) {
					gotoSuccessful();
					IParser<String> parser = entity.getParser();
					String msg = entity.getParsedData();
					// Either branch shows the parsed server text when there is some and a fixed
					// default otherwise. For example, an OK response with empty text shows the
					// success default.
					if (parser.getIsOk()) {
						if (TextUtils.isEmpty(msg))
							msg = "发布留言成功";
						showToastMessage(msg);
					} else {
						if (TextUtils.isEmpty(msg))
							msg = "发布留言失败";
						showToastMessage(msg);
					}
				}

				@Override
				public void onError(Entity<String> entity) {
					// A status of -2 skips the failure toast, but the loading state is left in
					// every case.
					if (entity.getEntityStatus() != -2) {
						showToastMessage("发布留言失败");
					}
					gotoSuccessful();
				}
			});
		}
	}

}
