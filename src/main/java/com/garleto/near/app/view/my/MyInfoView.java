/*
 * Shows the signed-in user's profile (name, phone, address) and shortcut icons to the sale, buy,
 * bill and publish list screens. When data is applied, getMyInfo puts the layout into its loading
 * state and asks UserInfoModel for the user. A good reply is copied into the shared
 * UserEntity.get() instance, saved, bound to the inner scroll view and reported to the optional
 * IDataReceived listener; a failure shows a toast and the error state. Editing is allowed only
 * once that shared entity holds a positive id, and every screen launch casts the context to
 * Activity, so the view must live inside one.
 */
package com.garleto.near.app.view.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.garleto.near.app.activity.my.BillListActivity;
import com.garleto.near.app.activity.my.BuyListActivity;
import com.garleto.near.app.activity.my.PublishListActivity;
import com.garleto.near.app.activity.my.SaleListActivity;
import com.garleto.near.app.activity.my.UpdateInfoActivity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.UserInfoModel;
import com.garleto.near.widget.LoadingLayout;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.layoutview.MScrollView;
import com.belrizo.xsjzb333.R;

/**
 * 我
 */
public class MyInfoView extends LoadingLayout {

	/**
	 * Callback fired after the profile has been fetched, stored and bound; it is not fired on any
	 * failure path.
	 */
	public static interface IDataReceived {
		public void onDataReceived();
	}
	
	private UserInfoModel mModel;
	private InnerMyInfoView mContentView;
	private IDataReceived mDataReceived;
	
	/**
	 * Holds a single listener: a later call replaces the earlier one, and null turns notification
	 * off.
	 */
	public void setDataReceivedListener(IDataReceived listener) {
		mDataReceived = listener;
	}
	
	public MyInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the inner view once and reuses it, so the callbacks in getMyInfo and
	 * refreshDataSource bind to the same instance the layout shows.
	 */
	@Override
	protected View getLayoutView() {
		if (mContentView == null) {
			mContentView = new InnerMyInfoView(mContext);
		}
		return mContentView;
	}

	/**
	 * No layout resource is given here; the content view is built in code by getLayoutView.
	 */
	@Override
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	public void onApplyData() {
		super.onApplyData();
		getMyInfo();
		Intent intent=new Intent(mContext,BuyListActivity.class);
		((Activity)mContext).startActivity(intent);
	}

	/**
	 * Scroll view bound to a UserEntity; its text fields and click targets come from view_myinfo.
	 */
	public class InnerMyInfoView extends MScrollView<UserEntity> {

		private View llName;
		private MTextView tvName;
		private View llPhone;
		private MTextView tvPhone;
		private View llAddress;
		private MTextView tvAddress;
		private View imgSaleList;
		private View imgBuyList;
		private View imgBillList;
		private View imgPublishList;
		private View imgMy;
		
		public InnerMyInfoView(Context context) {
			super(context);
		}

		@Override
		protected int getLayoutResId() {
			return R.layout.view_myinfo;
		}

		@Override
		protected void onFindView() {
			llName = findViewById(R.id.llname);
			tvName = (MTextView) findViewById(R.id.tvname);
			llPhone = findViewById(R.id.llphone);
			tvPhone = (MTextView) findViewById(R.id.tvphone);
			llAddress = findViewById(R.id.lladdr);
			tvAddress = (MTextView) findViewById(R.id.tvaddr);
			imgSaleList = findViewById(R.id.imgsalelist);
			imgBuyList = findViewById(R.id.imgbuylist);
			imgBillList = findViewById(R.id.imgbilllist);
			imgPublishList = findViewById(R.id.imgpublishlist);
			imgMy = findViewById(R.id.imgmy);
		}

		/**
		 * The name, phone and address rows and the avatar icon all lead to the same edit screen,
		 * which checks the user id first.
		 */
		@Override
		protected void onBindListener() {
			llName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoUpdateActivity();
				}
			});

			llPhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoUpdateActivity();
				}
			});

			llAddress.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoUpdateActivity();
				}
			});
			
			imgMy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoUpdateActivity();
				}
			});
			
			imgSaleList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,SaleListActivity.class);
					((Activity) mContext).startActivity(intent);	
				}
			});
			
			imgBuyList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,BuyListActivity.class);
					((Activity) mContext).startActivity(intent);	
				}
			});
			
			imgBillList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,BillListActivity.class);
					((Activity) mContext).startActivity(intent);	
				}
			});
			
			imgPublishList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,PublishListActivity.class);
					((Activity) mContext).startActivity(intent);	
				}
			});
			
		}

		@Override
		public void onApplyTheme(String theme) {
			
		}

		/**
		 * Copies the three profile fields of the bound entity into the text views; mDataItem is
		 * whatever setDataSource last supplied.
		 */
		@Override
		protected void onApplyData() {
			tvName.setText(mDataItem.name);
			tvPhone.setText(mDataItem.phone);
			tvAddress.setText(mDataItem.addr);
		}
		
	}
	
	/**
	 * An id of zero or less means the profile was never loaded, so editing is refused with a
	 * toast. Otherwise the edit screen starts for a result with request code 1003, which the
	 * hosting activity must match when the result comes back.
	 */
	private void gotoUpdateActivity() {
		if (UserEntity.get().id <= 0) {
			Toast.makeText(mContext, "取得个人信息失败,无法编辑", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mContext, UpdateInfoActivity.class);
		((Activity) mContext).startActivityForResult(intent, 1003);
	}
	
	/**
	 * Creates the model lazily, passing the context as task context only when it implements
	 * ITaskContext, else null.
	 */
	private void getMyInfo() {
		if (mModel == null) {
			ITaskContext ctx = (mContext instanceof ITaskContext) ? (ITaskContext) mContext : null;
			mModel = new UserInfoModel(ctx);
		}
		
		gotoLoading();
		
		mModel.getMyInfo(new Callback<UserEntity>() {

			@Override
			public void onFinish(Entity<UserEntity> e) {
				// Success needs both a parser that reports OK and non-null parsed data; if either
				// check fails, control falls through to the toast and error state below.
				IParser<UserEntity> parser = e.getParser();
				if (parser.getIsOk()) {
					UserEntity data = e.getParsedData();
					if (data != null) {
						// Copies the reply into the shared singleton instead of keeping the reply
						// object, then persists it, so code reading UserEntity.get() sees the same
						// values.
						UserEntity.get().clone(data);
						UserEntity.get().save();
						
						// The loading state ends before binding and before the listener runs, so
						// the listener sees the content view already filled.
						gotoSuccessful();
						if (mContentView != null) {
							mContentView.setDataSource(UserEntity.get());
						}
						if (mDataReceived != null) {
							mDataReceived.onDataReceived();
						}
						return;
					}
				}
				
				Toast.makeText(mContext, "取得个人信息失败", Toast.LENGTH_SHORT).show();
				gotoError();
			}

			@Override
			public void onError(Entity<UserEntity> e) {
				// -2: the task was cancelled
				if (e.getEntityStatus() != -2) {
					Toast.makeText(mContext, "取得个人信息失败", Toast.LENGTH_SHORT).show();
				}
				gotoError();
			}
		});
	}
	
	/**
	 * Rebinds the content from the shared entity without a network call; does nothing until
	 * getLayoutView has created the content.
	 */
	public void refreshDataSource() {
		if (mContentView != null) {
			mContentView.setDataSource(UserEntity.get());
		}
	}
}
