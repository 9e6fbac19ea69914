/*
 * List row for one order that shows its picture, title, intro text and an unread trade-message
 * badge. A tap on the row or the picture opens the order detail screen for a result with request
 * code 1006, passing id, title, price and quantity as extras. A long press tints the row blue and
 * hands the order and the pressed view to the optional IActionListener.
 */
package com.garleto.near.app.view.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garleto.near.app.activity.my.BuyDetailActivity;
import com.garleto.near.app.entity.OrderEntity;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

/**
 * 商品
 */

public class OrderTypeListItem extends MRelativeLayout<OrderEntity> {

	public static interface IActionListener {
		public void onListItemSelected(OrderEntity item, View view);
	}
	
	private MThumbImageView pic;
	private MTextView tvname;
	private MTextView tvtime;
	private MTextView msg_unread;
	private IActionListener mActionListener;
	private Context ctx;
	private com.mlj.framework.widget.base.MRelativeLayout parentClick;
	
	public OrderTypeListItem(Context context) {
		super(context);
		ctx=context;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_buy_listitem;
	}

	@Override
	protected void onFindView() {
		parentClick = (com.mlj.framework.widget.base.MRelativeLayout) findViewById(R.id.parentClick);
		pic = (MThumbImageView) findViewById(R.id.pic);
		tvname = (MTextView) findViewById(R.id.tvname);
		tvtime = (MTextView) findViewById(R.id.tvtime);
		// Returns true so the long press is consumed and the ordinary click listener does not also
		// fire for the same touch.
		parentClick.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				parentClick.setBackgroundColor(ctx.getResources().getColor(R.color.app_blue));
				if (mActionListener != null) {
					mActionListener.onListItemSelected(mDataItem, v);
				}
				return true;
			}
		});
		msg_unread= (MTextView) findViewById(R.id.msg_unread);
	}

	public void setActionListener(IActionListener listener) {
		this.mActionListener=listener;
	}
	
	@Override
	protected void onBindListener() {
		parentClick.setOnClickListener(onclick_buy);
		pic.setOnClickListener(onclick_buy);
	}
	
	@Override
	public void onApplyTheme(String theme) {
		
	}

	@Override
	protected void onApplyData() {
		pic.setImageUrl(mDataItem.pic);
		tvtime.setText(mDataItem.jianjie);
		tvname.setText(mDataItem.title);
		//交易消息数量显示
		msg_unread.setText(mDataItem.n+"");
		if(mDataItem.n>0){
			msg_unread.setVisibility(View.VISIBLE);
		} else {
			msg_unread.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the context from the clicked view and does nothing unless it is an Activity, because
	 * startActivityForResult needs one.
	 */
	public transient OnClickListener onclick_buy=new OnClickListener() {
		@Override
		public void onClick(View v) {
			Context ctx=v.getContext();
			if (ctx instanceof Activity) {
				Activity activity = (Activity) ctx;
				Intent intent=new Intent(ctx,BuyDetailActivity.class);
				intent.putExtra("order_id", mDataItem.id);
				intent.putExtra("goods_name", mDataItem.title);
				intent.putExtra("goods_price", mDataItem.price);
				intent.putExtra("goods_num", mDataItem.num);
				activity.startActivityForResult(intent,1006);
			}
		}
	};
}
