/*
 * Loads one purchase order by id and shows it in an inner scroll view, moving the layout through
 * loading, success and error states. Each data apply calls getOrderDetail, which builds the
 * OrderModel on first use, shows loading, and on a good parse hands the OrderEntity to
 * InnerDetailView. InnerDetailView fills its text views from that entity and shows the pay and
 * cancel row only for status 2. Pay starts PayActivity with the shown order's count, name and
 * price. Cancel sends cancelOrder and, on success, sets RESULT_OK and finishes the host activity.
 * setOrderId must be called before data is applied, since both requests read mOrderId.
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
import com.garleto.near.app.activity.goods.PayActivity;
import com.garleto.near.app.entity.OrderEntity;
import com.garleto.near.app.model.OrderModel;
import com.garleto.near.widget.LoadingLayout;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.OSUtils;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MLinearLayout;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.layoutview.MScrollView;
import com.belrizo.xsjzb333.R;

public class BuyDetailView extends LoadingLayout {
    /**
     * Built once in getLayoutView; postPay also reads the bound order back from it.
     */
    private InnerDetailView mContentView;
    private OrderModel mModel;
    
    /**
     * Sent with both the detail and the cancel request; stays 0 if setOrderId is never called.
     */
    private long mOrderId;
    
    public void setOrderId(long orderId) {
        mOrderId = orderId;
    }

    public BuyDetailView(Context context) {
        super(context);
    }

    public BuyDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected View getLayoutView() {
        // Created once so that every call returns the same instance and the bound data survives.
        if(mContentView == null) {
            mContentView = new InnerDetailView(mContext);
        }
        return mContentView;
    }
    
    @Override
    protected int getLayoutResId() {
        // No layout resource id; the content is the view built in code by getLayoutView.
        return 0;
    }
    
    @Override
    public void onApplyData() {
        super.onApplyData();
        // Every data apply fetches the order again from the server.
        getOrderDetail();
    }
    
    private void getOrderDetail() {
        // Built on the first fetch and reused; iTaskContext stays null if the context is not an
        // ITaskContext.
        if(mModel == null) {
            ITaskContext iTaskContext = null;
            if(mContext instanceof ITaskContext) {
                iTaskContext = (ITaskContext)mContext;
            }
            mModel = new OrderModel(iTaskContext);
        }
        // Each branch of both callbacks below leaves this loading state through gotoSuccessful or
        // gotoError.
        gotoLoading();
        mModel.getBuyOrder(mOrderId, new Callback<OrderEntity>() {

            @Override
            public void onFinish(Entity<OrderEntity> entity) {
                IParser<OrderEntity> parser = entity.getParser();
                // Success needs both an OK parser and non-null parsed data; anything else falls
                // through to the toast and the error state.
                if(parser.getIsOk()) {
                    OrderEntity data = entity.getParsedData();
                    if(data != null) {
                        mContentView.setDataSource(data);
                        gotoSuccessful();
                        // Returning here skips the failure toast and error state below.
                        return;
                    }
                }
                Toast.makeText(mContext, "取得买单信息失败", Toast.LENGTH_SHORT).show();
                gotoError();
            }

            @Override
            public void onError(Entity<OrderEntity> entity) {
                int status = entity.getEntityStatus();
                // -2: request was not sent (no toast)
                if(status != -2) {
                    Toast.makeText(mContext, "取得买单信息失败", Toast.LENGTH_SHORT).show();
                }
                // The error state is shown for every status, including -2.
                gotoError();
            }
        });
    }
    
    private void postPay() {
        // Null until a detail load has bound an order; in that case the tap does nothing.
        OrderEntity data = mContentView.getDataSource();
        if(data != null) {
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("goods_num",data.num);
                intent.putExtra("goods_name",data.name);
                intent.putExtra("goods_price",data.price);
                
                mContext.startActivity(intent);
        }
    }
    
    private void postCancel() {
        // The context is cast to LoadingActivity2 for the overlay and to Activity for finishing,
        // so the host must be both.
        OSUtils.hideSoftInput(mContext);
        // 等待
        ((LoadingActivity2)mContext).gotoLoading();
        // Reuses the model created by getOrderDetail.
        mModel.cancelOrder(mOrderId,  new Callback<String>() {

            @Override
            public void onFinish(Entity<String> entity) {
                ((LoadingActivity2)mContext).gotoSuccessful();
                IParser<String> parser = entity.getParser();
                // The server's message is the toast text; the defaults below apply only when it is
                // null or empty.
                String msg = entity.getParsedData();
                // On success the host returns RESULT_OK and closes, so the caller can tell the
                // order was cancelled.
                if(parser.getIsOk()) {
                    if(TextUtils.isEmpty(msg)) {
                        msg = "取消订单成功";
                    }
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    Activity activity = ((Activity)mContext);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    if(TextUtils.isEmpty(msg)) {
                        msg = "取消订单失败";
                    }
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Entity<String> entity) {
                // As with the detail request, status -2 gets no toast; the loading overlay is
                // cleared either way.
                if(entity.getEntityStatus() != -2) {
                    Toast.makeText(mContext, "取消订单失败", Toast.LENGTH_SHORT).show();
                }
                ((LoadingActivity2)mContext).gotoSuccessful();
            }
        });
    }
    
    /**
     * Scroll view bound to one OrderEntity: onFindView looks up the widgets, onBindListener wires
     * the taps, and onApplyData fills the widgets from mDataItem.
     */
    public class InnerDetailView extends MScrollView<OrderEntity> {
    	 public InnerDetailView(Context context) {
    			super(context);
    	}
        @Override
        protected int getLayoutResId() {
            return R.layout.view_buy_detail;
        }
        @Override
        protected void onFindView() {
            tvStatus = (MTextView) findViewById(R.id.tvstatus);
            imgProduct = (MImageView) findViewById(R.id.imgproduct);
            tvName = (MTextView) findViewById(R.id.tvname);
            tvDistance = (MTextView) findViewById(R.id.tvdistance);
            tvJianjie = (MTextView) findViewById(R.id.tvjianjie);
            tvNum = (MTextView) findViewById(R.id.tvnum);
            tvTotal = (MTextView) findViewById(R.id.tvtotal);
            tvTime = (MTextView) findViewById(R.id.tvtime);
            tvUser = (MTextView) findViewById(R.id.tvuser);
            tvPhone = (MTextView) findViewById(R.id.tvphone);
            tvAddress = (MTextView) findViewById(R.id.tvaddr);
            imgMap = (MImageView) findViewById(R.id.imgmap);
            llAction = (MLinearLayout) findViewById(R.id.llaction);
            btnPay = (MButton) findViewById(R.id.btnpay);
            btnCancel = (MButton) findViewById(R.id.btncancel);
        }
        
        @Override
        protected void onBindListener() {
            imgProduct.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsActivity.class);
                    // The listener reads mDataItem at tap time, so it opens whichever order is
                    // bound then.
                    intent.putExtra("goods_id", mDataItem.goodId);
                    intent.putExtra("goods_name",mDataItem.name);
                    ((Activity)mContext).startActivity(intent);
                }
            });
            
            imgMap.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BaiduMapActivity.class);
                    // Degrees are scaled by one million and cut to int, for example 31.2304
                    // becomes 31230400; the cast truncates toward zero.
                    intent.putExtra("location_latitude", (int)(mDataItem.lat * 1E06));
                    intent.putExtra("location_longitude", (int)(mDataItem.lon * 1E06));
                    ((Activity)mContext).startActivity(intent);
                }
            });
            
            tvPhone.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Dials the number as shown in the text view, not the entity field;
                    // ACTION_DIAL opens the dialer without placing the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tvPhone.getText()));
                    mContext.startActivity(intent);
                }
            });
            
            btnPay.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    postPay();
                }
            });
            
            btnCancel.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    postCancel();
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
            tvJianjie.setText(String.valueOf(mDataItem.jianjie));
            tvNum.setText(String.valueOf(mDataItem.num));
            tvTotal.setText(String.valueOf(mDataItem.total));
            tvTime.setText(mDataItem.time);
            tvUser.setText(mDataItem.user);
            tvPhone.setText(mDataItem.phone);
            tvAddress.setText(mDataItem.addr);
            
            // The pay and cancel row is shown only for status 2 and hidden for every other status.
            if(mDataItem.status == 2) {
                llAction.setVisibility(View.VISIBLE);
            } else {
                llAction.setVisibility(View.GONE);
            }
        }
        
        private String getStatus() {
            String status;
            // 1 and 2 have their own labels; 0 and any unlisted value share the default label.
            switch (mDataItem.status) {
            case 1:
                status = "已发货";
                break;
            case 2:
                status = "未支付";
                break;
            case 0:
            default:
                status = "未发货";
                break;
            }
            return status;
        }
        
        private MTextView tvStatus;
        private MImageView imgProduct;
        private MTextView tvName;
        private MTextView tvDistance;
        private MTextView tvJianjie;
        private MTextView tvNum;
        private MTextView tvTotal;
        private MTextView tvTime;
        private MTextView tvUser;
        private MTextView tvPhone;
        private MTextView tvAddress;
        private MImageView imgMap;
        private MLinearLayout llAction;
        private MButton btnPay;
        private MButton btnCancel;
    }
	
	
}
