/*
 * Shows the user's sale orders, filtered by four tabs: not shipped, shipped, not paid and all. A
 * tab click calls setCondition. setCondition styles the chosen tab as selected and the others as
 * unselected, records the selection in each view's tag, then calls getGoodList. getGoodList reads
 * the tags back to pick the type it passes to the order list view. The tags are the only record of
 * the current tab. The all tab is selected when the listeners are bound, and a RESULT_OK for
 * request 1005 reloads the list with the current tab.
 */
package com.garleto.near.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garleto.near.app.view.my.SaleListView;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.activity.BaseActivity;
import com.mlj.framework.widget.base.MTextView;
import com.belrizo.xsjzb333.R;

/**
 * 我的出售列表
 * 
 */
public class SaleListActivity extends BaseActivity {

	private TitleBar titleBar = null;
	private MTextView tvNotShipped = null;
	private MTextView tvShipped = null;
	private MTextView tvNotPay = null;
	private MTextView tvAll = null;

	private SaleListView lstOrder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salelist);
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		tvNotShipped = (MTextView) findViewById(R.id.tvnotshipped);
		tvShipped = (MTextView) findViewById(R.id.tvshipped);
		tvNotPay = (MTextView) findViewById(R.id.tvnotpay);
		tvAll = (MTextView) findViewById(R.id.tvall);
		lstOrder = (SaleListView) findViewById(R.id.lstorder);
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
		tvNotShipped.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCondition(0);
			}
		});
		tvShipped.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCondition(1);
			}
		});
		tvNotPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCondition(2);
			}
		});
		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCondition(3);
			}
		});

		// Selecting the all tab here both sets the starting tab style and triggers the first list
		// load.
		setCondition(3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload keeps whichever tab is currently tagged, because getGoodList reads the tags
		// rather than taking a type.
		if (requestCode == 1005) {
			if (resultCode == RESULT_OK) {
				getGoodList();
			}
		}
	}

	/**
	 * 设置tab条件
	 */
	private void setCondition(int index) {
		// Index 1 selects shipped, 2 not paid and 3 all. Any other value, including 0, selects not
		// shipped, so exactly one tab ends up tagged.
		if (index == 1) {
			setCondtionStyle(tvNotShipped, false);
			setCondtionStyle(tvShipped, true);
			setCondtionStyle(tvNotPay, false);
			setCondtionStyle(tvAll, false);
		} else if (index == 2) {
			setCondtionStyle(tvNotShipped, false);
			setCondtionStyle(tvShipped, false);
			setCondtionStyle(tvNotPay, true);
			setCondtionStyle(tvAll, false);
		} else if (index == 3) {
			setCondtionStyle(tvNotShipped, false);
			setCondtionStyle(tvShipped, false);
			setCondtionStyle(tvNotPay, false);
			setCondtionStyle(tvAll, true);
		} else {
			setCondtionStyle(tvNotShipped, true);
			setCondtionStyle(tvShipped, false);
			setCondtionStyle(tvNotPay, false);
			setCondtionStyle(tvAll, false);
		}
		getGoodList();
	}

	@SuppressWarnings("deprecation")
	private void setCondtionStyle(MTextView tvCondition, boolean isSelected) {
		// The top padding is read first and reapplied to top and bottom after the background
		// change, because a new background drawable can replace a view's padding. Left and right
		// padding become 0.
		int padding = tvCondition.getPaddingTop();
		if (isSelected) {
			tvCondition.setBackgroundResource(R.drawable.goodlist_filter_select);

			tvCondition.setTextColor(getResources().getColor(
					R.color.goodlist_condition_sel_fg));
			// A tag of true marks the selected tab and null marks the others. getGoodList only
			// tests whether the tag is non-null.
			tvCondition.setTag(true);
			tvCondition.setPadding(0, padding, 0, padding);
		} else {
			tvCondition.setBackgroundResource(R.drawable.goodlist_filter_unselect);
			tvCondition.setTextColor(getResources().getColor(
					R.color.goodlist_condition_unsel_fg));
			tvCondition.setTag(null);
			tvCondition.setPadding(0, padding, 0, padding);
		}
	}

	private void getGoodList() {
		// The first tagged tab in the checked order wins, and if no tab is tagged the type stays
		// 0. For example, after setCondition(2) only tvNotPay is tagged, so type 2 is requested.
		int type = 0;
		if (tvNotShipped.getTag() != null)
			type = 0;
		else if (tvShipped.getTag() != null)
			type = 1;
		else if (tvNotPay.getTag() != null)
			type = 2;
		else if (tvAll.getTag() != null)
			type = 3;
		lstOrder.getOrderList(type);
	}
}
