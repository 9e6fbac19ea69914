/*
 * A list item view for an order entity that only supplies its layout resource; its find-view,
 * listener, theme and data hooks are all empty, so the layout shows nothing taken from the entity.
 */
package com.garleto.near.app.activity.my;

import android.content.Context;

import com.garleto.near.app.entity.OrderEntity;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

/**
 * 订单列表项的View
 * 
 */
public class OrderEntityListItem extends MRelativeLayout<OrderEntity> {

	public OrderEntityListItem(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_buy_listitem;
	}

	@Override
	protected void onFindView() {

	}

	@Override
	protected void onBindListener() {

	}

	@Override
	public void onApplyTheme(String themeName) {
		// do nothing
	}

	@Override
	protected void onApplyData() {

	}
}
