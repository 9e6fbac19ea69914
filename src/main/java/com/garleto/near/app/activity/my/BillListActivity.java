/*
 * Shows a list of charges filtered by three tabs: all, expense and income. A tap on a tab calls
 * setCondition, which marks exactly one tab as selected, hides the total view and then calls
 * getBillList. The selection is stored in the tab views themselves: the selected tab's tag is true
 * and the others are null. getBillList reads those tags back to choose the condition code it
 * passes to the list view.
 */
package com.garleto.near.app.activity.my;

import android.os.Bundle;
import android.view.View;

import cc.md.near.m.bean.UserBean;

import com.garleto.near.app.view.my.BillListView;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.activity.BaseActivity;
import com.mlj.framework.widget.base.MTextView;
import com.belrizo.xsjzb333.R;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Function: 费用列表
 */
public class BillListActivity extends BaseActivity
{

	/** 费用列表控件 */
	private BillListView lstBill;

	/**
	 * Filter tabs; the tag of each one is the only record of which filter is active.
	 */
	private MTextView tvAll;
	private MTextView tvOut;
	private MTextView tvIn;
	/**
	 * Total view; every branch of setCondition hides it.
	 */
	private MTextView tvTotal;

	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billlist);
	}

	@Override
	protected void onFindView()
	{
		super.onFindView();

		titleBar = (TitleBar) findViewById(R.id.titlebar);

		FinalDb db = FinalDb.create(this);

		List<UserBean> userBeans = db.findAll(UserBean.class);

		UserBean userBean = null;

		if (userBeans != null && userBeans.size() > 0)
		{
			userBean = userBeans.get(0);
		}

		tvAll = (MTextView) findViewById(R.id.tvall);
		tvOut = (MTextView) findViewById(R.id.tvout);
		tvIn = (MTextView) findViewById(R.id.tvin);
		tvTotal = (MTextView) findViewById(R.id.tvtotalmoney);

		lstBill = (BillListView) findViewById(R.id.lstbill);
	}

	@Override
	protected void onBindListener()
	{
		super.onBindListener();

		titleBar.setLeftIconOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 返回
				finish();
			}
		});

		tvAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// The value 2 selects "all", because setCondition treats any value other than 0 or
				// 1 as all.
				setCondition(2);

			}
		});

		tvOut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				setCondition(0);
			}
		});
		tvIn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				setCondition(1);
			}
		});
	}

	/**
	 * Function: 设置条件 Parameters: condition: 0表示支出，1表示收入。 Return:
	 * 
	 */
	private void setCondition(int condition)
	{

		// Codes: 0 is expense, 1 is income, anything else is all; each branch selects exactly one
		// tab, so getBillList finds a single tagged tab.
		if (condition == 0)
		{
			setCondtionStyle(tvAll, false);
			setCondtionStyle(tvOut, true);
			setCondtionStyle(tvIn, false);
			tvTotal.setVisibility(View.GONE);
		}
		else if (condition == 1)
		{
			setCondtionStyle(tvAll, false);
			setCondtionStyle(tvOut, false);
			setCondtionStyle(tvIn, true);
			tvTotal.setVisibility(View.GONE);
		}
		else
		{
			setCondtionStyle(tvAll, true);
			setCondtionStyle(tvOut, false);
			setCondtionStyle(tvIn, false);
			tvTotal.setVisibility(View.GONE);
		}
		// The list is reloaded from the tab tags, not from the parameter, so the styles (and tags)
		// must be set before this call.
		getBillList();

	}

	/**
	 * Function: 设置条件样式 Parameters: condition: Return:
	 * 
	 */
	private void setCondtionStyle(MTextView tvCondition, boolean value)
	{
		// Setting a background can replace the view's padding with the drawable's own, so the
		// current top padding is read first and reapplied to top and bottom with zero sides, e.g.
		// top 12px gives (0, 12, 0, 12).
		int paddingtop = tvCondition.getPaddingTop();

		if (value)
		{
			tvCondition.setBackgroundResource(R.drawable.goodlist_filter_select);
			tvCondition.setTextColor(getResources().getColor(R.color.goodlist_condition_sel_fg));
			// A non-null tag marks the tab as selected for getBillList.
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
	 * Function: 获取信息列表 Parameters: Return:
	 */
	private void getBillList()
	{
		// The checks run expense first, then income, with all as the fallback; e.g. after
		// setCondition(1) tvOut's tag is null and tvIn's is true, so condition becomes 1.
		int condition = 0;

		if (tvOut.getTag() != null)
		{
			condition = 0;
		}
		else if (tvIn.getTag() != null)
		{
			condition = 1;
		}
		else
		{
			condition = 2;
		}

		lstBill.getBillList(condition);
	}
}
