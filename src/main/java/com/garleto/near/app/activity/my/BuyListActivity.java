/*
 * Lists the orders the user took part in, filtered by four tabs: not shipped (0), shipped (1),
 * unpaid (2) and all (3). The tab views' tags hold the selection; setCondition styles the tabs,
 * and getGoodList reads the tags back to get the code and loads the list. getGoodList also
 * installs an item listener. On confirmation in a dialog, it sends a my_buyupdate request for the
 * order id and reloads the list on success. Every resume resets the filter to all, and an OK
 * result for request 1006 reloads the current filter.
 */
package com.garleto.near.app.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.PostBean;
import cc.md.near.m.util.PingRequest;

import com.garleto.near.app.entity.OrderEntity;
import com.garleto.near.app.view.my.BuyListView;
import com.garleto.near.utils.DialogUtils;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.widget.base.MTextView;
import com.belrizo.xsjzb333.R;

import net.tsz.afinal.annotation.view.ViewInject;

import zline.lane.LaneHttp;

/**
 * Function: 用户参与的交易列表
 */
public class BuyListActivity extends SectActivity
{
	/** 订单列表 */
	@ViewInject(id = R.id.lstorder)
	BuyListView lstOrder;
	/** 标题 */
	@ViewInject(id = R.id.titlebar)
	TitleBar titlebar;

	/** 未发货 */
	@ViewInject(id = R.id.tvnotshipped)
	MTextView tvNotShipped;
	/** 已发货 */
	@ViewInject(id = R.id.tvshipped)
	MTextView tvShipped;
	/** 未付款 */
	@ViewInject(id = R.id.tvnotpay)
	MTextView tvNotPay;
	/** 所有 */
	@ViewInject(id = R.id.tvall)
	MTextView tvAll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buylist);
	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, so the list loads here (onLoad is empty) and any tab chosen
		// earlier is reset to all after returning from another screen.
		setCondition(3);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request code 1006 triggers a reload; it keeps the current tab
		// because getGoodList reads the tags.
		if (requestCode == 1006 && resultCode == Activity.RESULT_OK)
		{

			getGoodList();
		}
	}

	/**
	 * Function: 设置条件 Parameters: condition: 0表示未发货，1表示已发货。 Return:
	 * 
	 */
	private void setCondition(int condition)
	{

		// 1 is shipped, 2 unpaid and 3 all; 0 and any other value fall to the last branch and
		// select not shipped, e.g. setCondition(5) behaves like setCondition(0).
		if (condition == 1)
		{
			setCondtionStyle(tvNotShipped, false);
			setCondtionStyle(tvShipped, true);
			setCondtionStyle(tvNotPay, false);
			setCondtionStyle(tvAll, false);
		}
		else if (condition == 2)
		{
			setCondtionStyle(tvNotShipped, false);
			setCondtionStyle(tvShipped, false);
			setCondtionStyle(tvNotPay, true);
			setCondtionStyle(tvAll, false);
		}
		else if (condition == 3)
		{
			setCondtionStyle(tvNotShipped, false);
			setCondtionStyle(tvShipped, false);
			setCondtionStyle(tvNotPay, false);
			setCondtionStyle(tvAll, true);

		}
		else
		{
			setCondtionStyle(tvNotShipped, true);
			setCondtionStyle(tvShipped, false);
			setCondtionStyle(tvNotPay, false);
			setCondtionStyle(tvAll, false);
		}
		// The code is derived again from the tags, so the styles must be set first.
		getGoodList();

	}

	/**
	 * Function: 设置条件样式 Parameters: condition: Return:
	 * 
	 */
	private void setCondtionStyle(MTextView tvCondition, boolean value)
	{
		// Reapplies the top padding to top and bottom with zero sides, because setting a
		// background can replace the view's padding with the drawable's own.
		int paddingtop = tvCondition.getPaddingTop();

		if (value)
		{
			tvCondition.setBackgroundResource(R.drawable.goodlist_filter_select);
			tvCondition.setTextColor(getResources().getColor(R.color.goodlist_condition_sel_fg));
			tvCondition.setTag(true);
			tvCondition.setPadding(0, paddingtop, 0, paddingtop);
		}
		else
		{
			tvCondition.setBackgroundResource(R.drawable.goodlist_filter_unselect);
			tvCondition.setTextColor(getResources().getColor(R.color.goodlist_condition_unsel_fg));
			tvCondition.setTag(null);
			tvCondition.setPadding(0, paddingtop, 0, paddingtop);
		}
	}

	/**
	 * Function: 获取商品列表 Parameters: Return:
	 */
	private void getGoodList()
	{
		// The starting value 3 remains if no tab carries a tag; tabs are checked in the order not
		// shipped, shipped, unpaid, all.
		int condition = 3;

		if (tvNotShipped.getTag() != null)
		{
			condition = 0;
		}
		else if (tvShipped.getTag() != null)
		{
			condition = 1;
		}
		else if (tvNotPay.getTag() != null)
		{
			condition = 2;
		}
		else if (tvAll.getTag() != null)
		{
			condition = 3;
		}

		// The list is requested first, and a new action listener is then built each time the list
		// is loaded.
		lstOrder.getOrderList(condition);
		lstOrder.setActionListener(new BuyListView.IActionListener()
		{
			@Override
			public void onListItemSelected(final OrderEntity entity, final View parentClick)
			{

				// Shows a confirm dialog with an OK handler and a cancel handler for the selected
				// row.
				DialogUtils.showConfirmDialog(BuyListActivity.this, "您确定要删除该数据？", new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// Both the confirm and the cancel handler set the pressed row's background
						// back to vccolor.
						parentClick.setBackgroundColor(getResources().getColor(R.color.vccolor));
						// A null entity only shows a toast and sends no request.
						if (entity == null)
						{
							ShowToast("请选择您要删除的选项");
						}
						else
						{
							ShowPro("正在删除订单……");
							// The order id is appended to the query text, and the same string is
							// passed as both arguments of PingRequest.con.
							httpGet(PingRequest.con("my_buyupdate&id=" + entity.id, "my_buyupdate&id=" + entity.id),
									false, new LaneHttp.HttpCallback()
									{
										@Override
										public void callback(String result, boolean ping)
										{
											PostBean bean = httpFormat(result, PostBean.class);
											// The progress dialog is dismissed before the result
											// is checked, so it closes on success and on failure.
											dimissPro();
											// Only code 1 counts as success; a reply that fails to
											// parse (null bean) shows the failure toast.
											if (bean != null && bean.getCode() == 1)
											{
												// Reloads the list so the deleted order disappears.
												lstOrder.onApplyData();

											}
											else
											{
												ShowToast("删除数据失败！");
											}
										}
									});
						}

					}
				}, new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						parentClick.setBackgroundColor(getResources().getColor(R.color.vccolor));
					}
				});

			}
		});

	}

	@Override
	public void onLoad()
	{

	}

	@Override
	public void onListener()
	{

		// Each tab maps to a code: not shipped 0, shipped 1, unpaid 2, all 3.
		tvNotShipped.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				setCondition(0);
			}
		});

		tvShipped.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				setCondition(1);
			}
		});

		tvNotPay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				setCondition(2);
			}
		});

		tvAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				setCondition(3);
			}
		});
	}

}
