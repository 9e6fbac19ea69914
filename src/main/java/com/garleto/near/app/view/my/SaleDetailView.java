/*
 * Detail screen for one sale order, seen by the seller. After setOrderId, applying data makes
 * getOrderDetail fetch the order through OrderModel, put its name in the optional TitleBar and
 * bind it to the inner scroll view. The inner view shows status, buyer contact and address, opens
 * the goods page, a map or the phone dialer, and shows a ship button only while the status is 0.
 * Shipping reuses the model created by the fetch, drives the host's loading overlay and, on
 * success, finishes the activity with RESULT_OK.
 */
package com.garleto.near.app.view.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.garleto.near.activity.LoadingActivity2;
import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.activity.goods.GoodsActivity;
import com.garleto.near.app.entity.OrderEntity;
import com.garleto.near.app.model.OrderModel;
import com.garleto.near.widget.LoadingLayout;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.OSUtils;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.layoutview.MScrollView;
import com.belrizo.xsjzb333.R;

/**
 * 卖单
 */
public class SaleDetailView extends LoadingLayout {

	private OrderModel mModel;
	private InnerDetailView mContentView;
	
	
	private TitleBar titler;
	
	/**
	 * Must be set before data is applied; both the fetch and the ship request send this id.
	 */
	private long mOrderId;
	
	public void setOrderId(long id) {
		mOrderId = id;
	}
	
	/**
	 * Optional; when it is null, the fetched order name is simply not shown as a title.
	 */
	public void setTitle(TitleBar bar) {
		this.titler=bar;
	}
	
	public SaleDetailView(Context context) {
		super(context);
	}

	public SaleDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Created once and reused, so getOrderDetail binds to the same instance the layout shows.
	 */
	@Override
	protected View getLayoutView() {
		if (mContentView == null) {
			mContentView = new InnerDetailView(mContext);
		}
		return mContentView;
	}

	@Override
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	public void onApplyData() {
		super.onApplyData();
		getOrderDetail();
	}
	
	public class InnerDetailView extends MScrollView<OrderEntity> {

		public InnerDetailView(Context context) {
			super(context);
		}

		@Override
		protected int getLayoutResId() {
			return R.layout.view_sale_detail;
		}

		private MImageView imgProduct;
		private MTextView tvName;
		private MTextView tvDistance;
		private MTextView tvJianjie;
		private MTextView tvTime;
		private MTextView tvUser;
		private MTextView tvStatus;
		private MTextView tvPhone;
		private MTextView tvAddress;
		private MImageView imgMap;
		private MButton btnShip;
		
		@Override
		protected void onFindView() {
			tvStatus = (MTextView) findViewById(R.id.tvstatus);
			imgProduct = (MImageView) findViewById(R.id.imgproduct);
			tvName = (MTextView) findViewById(R.id.tvname);
			tvDistance = (MTextView) findViewById(R.id.tvdistance);
			tvJianjie = (MTextView) findViewById(R.id.tvjianjie);
			tvTime = (MTextView) findViewById(R.id.tvtime);
			tvUser = (MTextView) findViewById(R.id.tvuser);
			tvPhone = (MTextView) findViewById(R.id.tvphone);
			tvAddress = (MTextView) findViewById(R.id.tvaddr);
			imgMap = (MImageView) findViewById(R.id.imgmap);
			btnShip = (MButton) findViewById(R.id.btnship);
		}

		@Override
		protected void onBindListener() {
			imgProduct.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GoodsActivity.class);
					intent.putExtra("goods_id", mDataItem.goodId);
					intent.putExtra("goods_name", mDataItem.name);
					((Activity)mContext).startActivity(intent);
				}
			});
			imgMap.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BaiduMapActivity.class);
					// Coordinates are passed as integer microdegrees: a latitude of 39.915 becomes
					// 39915000, and the cast drops any finer fraction.
					intent.putExtra("location_latitude", (int) (mDataItem.lat * 1E6));
					intent.putExtra("location_longitude", (int) (mDataItem.lon * 1E6));
					((Activity)mContext).startActivity(intent);
				}
			});
			btnShip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					postShip();
				}
			});
			tvPhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials the number currently shown in the text view; ACTION_DIAL only opens
                    // the dialer with the number filled in and places no call.
                    Intent i=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + tvPhone.getText()));
                    mContext.startActivity(i); 
                    
                }
            });
			
		}

		@Override
		public void onApplyTheme(String theme) {
			
		}

		@Override
		protected void onApplyData() {
			tvStatus.setText(getStatus());
			tvName.setText(mDataItem.name);
			tvDistance.setText(mDataItem.distance);
			tvJianjie.setText(mDataItem.jianjie + "");
			tvTime.setText(mDataItem.time);
			tvUser.setText(mDataItem.user);
			tvPhone.setText(mDataItem.phone);
			tvAddress.setText(mDataItem.addr);
			// status 0: not shipped yet
			if (mDataItem.status == 0) {
				btnShip.setVisibility(View.VISIBLE);
			} else {
				btnShip.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Maps status to a label: 1 is shipped, 2 is unpaid, and 0 or any other value falls to not
		 * shipped, which matches the ship-button rule.
		 */
		private String getStatus() {
			String text = "";
			switch (mDataItem.status) {
			case 1:
				text = "已发货";
				break;
			case 2:
				text = "未支付";
				break;
			default:
				text = "未发货";
				break;
			}
			return text;
		}
		
		/**
		 * Relies on mModel having been created by getOrderDetail, and on the host being a
		 * LoadingActivity2, whose overlay is shown here and cleared in both callbacks.
		 */
		private void postShip() {
			OSUtils.hideSoftInput(mContext);
			((LoadingActivity2)mContext).gotoLoading();
			mModel.shipOrder(mOrderId, "", new Callback<String>() {

				@Override
				public void onFinish(Entity<String> e) {
					((LoadingActivity2)mContext).gotoSuccessful();
					// The overlay has already been cleared; a message from the server is shown if
					// present, otherwise a fixed success or failure text.
					IParser<String> parser = e.getParser();
					String data = e.getParsedData();
					if (parser.getIsOk()) {
						if (TextUtils.isEmpty(data)) {
							data = "发货成功";
						}
						Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
						
						// Setting RESULT_OK before finishing tells the caller, which used
						// startActivityForResult, that the order was shipped.
						Activity act = (Activity)mContext;
						act.setResult(Activity.RESULT_OK);
						act.finish();
					} else {
						if (TextUtils.isEmpty(data)) {
							data = "发货失败";
						}
						Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
					}
				}

				// On error the overlay is still cleared through gotoSuccessful, so the screen
				// stays usable; only the toast is skipped for a cancelled task.
				@Override
				public void onError(Entity<String> e) {
					// -2: the task was cancelled
					if (e.getEntityStatus() != -2) {
						Toast.makeText(mContext, "发货失败", Toast.LENGTH_SHORT).show();
					}
					((LoadingActivity2)mContext).gotoSuccessful();
				}
			});
		}
	}
	
	/**
	 * Creates the model lazily, using the context as task context only when it implements
	 * ITaskContext, and shows the loading state until a reply arrives.
	 */
	private void getOrderDetail() {
		if (mModel == null) {
			ITaskContext ctx = (mContext instanceof ITaskContext) ? (ITaskContext) mContext : null;
			mModel = new OrderModel(ctx);
		}
		
		gotoLoading();
		
		mModel.getSaleOrder(mOrderId, new Callback<OrderEntity>() {

			@Override
			public void onFinish(Entity<OrderEntity> e) {
				// Success needs an OK parser and non-null data. The title is set before binding,
				// and any other outcome ends in a toast and the error state.
				IParser<OrderEntity> parser = e.getParser();
				if (parser.getIsOk()) {
					OrderEntity data = e.getParsedData();
					if (data != null) {
						if(titler!=null){
							titler.setTitle(data.name);
						}
						mContentView.setDataSource(data);
						gotoSuccessful();
						return;
					}
				}
				
				Toast.makeText(mContext, "取得卖单信息失败", Toast.LENGTH_SHORT).show();
				gotoError();
			}

			@Override
			public void onError(Entity<OrderEntity> e) {
				// -2: the task was cancelled
				if (e.getEntityStatus() != -2) {
					Toast.makeText(mContext, "取得卖单信息失败", Toast.LENGTH_SHORT).show();
				}
				gotoError();
			}
		});
	}
}
