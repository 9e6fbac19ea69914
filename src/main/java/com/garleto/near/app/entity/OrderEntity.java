package com.garleto.near.app.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garleto.near.app.activity.my.SaleDetailActivity;
import com.mlj.framework.data.BaseData;

/** A buy or sale order (my_message, my_salelist, my_buydetail, my_saledetail); field names are the JSON keys. */
public class OrderEntity extends BaseData {

	private static final long serialVersionUID = 1L;

	public long id;
	public long goodId;
	public String title;
	public String name;
	public String pic;
	public String jianjie;
	public float price;
	public int num;
	public float total;
	public String time;
	public String user;
	public String phone;
	public String addr;
	public String distance;
	public double lat, lon;
	/** 0 未发货, 1 已发货, 2 未支付 */
	public int status;
	/** unread messages of the order's chat */
	public int n;

	/** Opens the sale order (view_sale_listitem binds it). */
	public transient View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Context context = v.getContext();
			if (context instanceof Activity) {
				Intent intent = new Intent(context, SaleDetailActivity.class);
				intent.putExtra("order_id", id);
				((Activity) context).startActivityForResult(intent, 1005);
			}
		}
	};
}
