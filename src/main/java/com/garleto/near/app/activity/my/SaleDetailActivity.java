/*
 * Shows the detail of one sold order. onCreate sets the layout, then opens MessageListActivity2
 * with the order id and finishes itself. The order id comes from the intent in onQueryArguments,
 * and a non-positive id closes the screen. onFindView hands that id to the detail view. The list
 * and post buttons open the message list or the message form with the same id.
 */
package com.garleto.near.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garleto.near.activity.LoadingActivity2;
import com.garleto.near.app.view.my.SaleDetailView;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.widget.base.MButton;
import com.belrizo.xsjzb333.R;

/**
 * 出售订单详情
 */
public class SaleDetailActivity extends LoadingActivity2 {

	private long mOrderId = 0L;

	private TitleBar titleBar = null;
	private SaleDetailView uvDetail = null;
	private MButton btnList = null;
	private MButton btnPost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saledetail);
		Intent listIntent = new Intent(this, MessageListActivity2.class);
		// This passes the field's value at this moment. The field starts at 0 and is only set in
		// onQueryArguments.
		listIntent.putExtra("order_id", mOrderId);
		startActivity(listIntent);
		finish();
	}

	@Override
	protected boolean getAutoLoading() {
		return false;
	}

	@Override
	protected void onQueryArguments(Intent args) {
		super.onQueryArguments(args);
		// A missing extra reads as 0 and closes the screen the same way a non-positive id does.
		mOrderId = args.getLongExtra("order_id", 0);
		if (mOrderId <= 0)
			finish();
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		uvDetail = (SaleDetailView) findViewById(R.id.uvdetail);
		// The detail view gets the id read from the intent, so both show the same order.
		uvDetail.setOrderId(mOrderId);

		btnList = (MButton) findViewById(R.id.btnlist);
		btnPost = (MButton) findViewById(R.id.btnpost);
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

		btnList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent listIntent = new Intent(SaleDetailActivity.this,
						MessageListActivity2.class);
				listIntent.putExtra("order_id", mOrderId);
				startActivity(listIntent);
			}
		});
		btnPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MessagePostActivity reads this id under the same "order_id" key and closes
				// itself if the id is not positive.
				Intent postIntent = new Intent(SaleDetailActivity.this,
						MessagePostActivity.class);
				postIntent.putExtra("order_id", mOrderId);
				startActivity(postIntent);
			}
		});
	}
}
