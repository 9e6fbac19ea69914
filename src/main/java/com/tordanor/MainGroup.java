package com.tordanor;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.activity.goods.BigGoodsListActivity;
import com.garleto.near.app.activity.my.MyInfoActivity;
import com.garleto.near.app.activity.my.ShowDropDown;
import com.garleto.near.utils.StringUtils;
import com.tordanor.service.MessageService;

/** The launcher: hosts the tab screens; the bottom bar buttons tab01..tab04 switch them. */
public class MainGroup extends ActivityGroup {

	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maingroup_layout);
		container = (FrameLayout) findViewById(R.id.container);
		addTab(R.id.tab01, new Intent(this, ParentMainActivity.class));
		addTab(R.id.tab02, new Intent(this, ShowDropDown.class));
		Intent discover = new Intent(this, BigGoodsListActivity.class);
		discover.putExtra("goods_type", StringUtils.mGoodType);
		discover.putExtra("goods_item", StringUtils.mGoodItem);
		discover.putExtra("goods_id", StringUtils.mid);
		discover.putExtra("openurl", StringUtils.openurl);
		discover.putExtra("opentxt", StringUtils.opentxt);
		addTab(R.id.tab03, discover);
		addTab(R.id.tab04, new Intent(this, MyInfoActivity.class));
		startService(new Intent(this, MessageService.class));
		findViewById(R.id.tab01).performClick();
	}

	private void addTab(final int buttonId, final Intent screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View content = getLocalActivityManager().startActivity(String.valueOf(buttonId), screen).getDecorView();
				container.removeAllViews();
				container.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		});
	}

}
