/*
 * Redirects to MessageListActivity2 as soon as a user record is available, carrying the order
 * extras plus the user id, and then closes itself. onCreate tries the first locally stored
 * UserBean. onLoad tries the stored record at position 0 again and then requests the user info
 * from the server. When the reply parses, it forwards with the fresh bean and replaces the stored
 * record with it.
 */
package com.garleto.near.app.activity.my;

import android.content.Intent;
import android.os.Bundle;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.UserBean;
import cc.md.near.m.util.PingRequest;

import com.belrizo.xsjzb333.R;

import java.util.List;

import net.tsz.afinal.FinalDb;

import zline.lane.LaneHttp;

/**
 * Function: 购买者部分获取某个订单用户与卖方的聊天功能
 * 
 */
public class BuyDetailActivity extends SectActivity
{
	private String name;
	/**
	 * Read from the "order_id" extra; it defaults to 0 when the extra is absent.
	 */
	private long   mOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buydetail);

		FinalDb db = FinalDb.create(this);

		List<UserBean> userBeans = db.findAll(UserBean.class);

		UserBean userBean = null;
		if (userBeans != null && userBeans.size() > 0)
			userBean = userBeans.get(0);

		if (userBean != null)
			writeToUser(userBean);
	}

	@Override
	public void onListener()
	{

	}

	@Override
	public void onLoad()
	{
		UserBean userBean = dbFindPosition(UserBean.class, 0);
		if (userBean != null)
		{
			writeToUser(userBean);
		}

		httpGet(PingRequest.con("info", "info"), false, new LaneHttp.HttpCallback()
		{
			@Override
			public void callback(String result, boolean ping)
			{
				UserBean bean = httpFormat(result, UserBean.class);

				if (bean != null)
				{
					writeToUser(bean);

					// Deleting everything before saving keeps a single stored UserBean, which the
					// lookups at index 0 depend on.
					dbDeleteAll(UserBean.class);
					dbSave(bean);
				}
			}
		});
	}

	/**
	 * Function: 带上订单信息和用户ID转到留言页面，并关闭当前页面
	 */
	private void writeToUser(UserBean bean)
	{
		// Missing extras fall back to 0 for numbers and null for the name.
		mOrderId = getIntent().getLongExtra("order_id", 0);
		name = getIntent().getStringExtra("goods_name");

		Intent intent = new Intent(this, MessageListActivity2.class);
		intent.putExtra("order_id", mOrderId);
		intent.putExtra("goods_name", name);
		intent.putExtra("goods_price", getIntent().getFloatExtra("goods_price", 0));
		intent.putExtra("goods_num", getIntent().getIntExtra("goods_num", 0));
		// The bean's getI() value is sent as the "userid" extra.
		intent.putExtra("userid", bean.getI());
		startActivity(intent);

		// Finishing here means Back from the message page skips this redirect screen.
		finish();
	}
}
