/*
 * Shows one goods item and lets the user order it. DetailView switches between loading, success
 * and error states, fetches a GoodsEntity through GoodsModel in onApplyData, and passes it to the
 * nested InnerDetailView, which binds pictures, prices, a quantity stepper and buyer fields.
 * Substrings and "|"-separated names in opentxt decide which views are hidden and which path the
 * buy buttons take: a web page, PaySelectActivity, or postBuy, which places the order. After an
 * order, selectedtype picks a "paid" message, an Alipay payment that runs on a worker thread and
 * reports back through mHandler, or a message list. setGoodId must run before data is applied,
 * because the fetch and the inner view both read the values it stores.
 */
package com.garleto.near.app.view.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.md.near.m.adapter.PayTypeAdapter;
import cc.md.near.m.apliay.PartnerConfig;
import cc.md.near.m.apliay.SignUtils;
import cc.md.near.m.bean.PayResult;

import com.alipay.sdk.app.PayTask;
import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.activity.goods.PayActivity;
import com.garleto.near.app.activity.goods.PaySelectActivity;
import com.garleto.near.app.activity.my.MessageListActivity2;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.ImageLoader;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.GoodsModel;
import com.garleto.near.app.model.OrderModel;
import com.garleto.near.fragment.BaseFragmentActivity;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.widget.LoadingLayout;
import com.garleto.near.widget.TitleBar;
import com.tordanor.WebActivity;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MLinearLayout;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.layoutview.MScrollView;
import com.belrizo.xsjzb333.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Owns the fetch state and the loading, success and error switching. It also holds the Alipay
 * signing and payment helpers that the inner view calls after an order succeeds.
 */
public class DetailView extends LoadingLayout {

    /**
     * Sent with buyGoods and forwarded to PaySelectActivity. Its substrings "K3", "K4" and "K8"
     * steer the buttons and visibility, and after URL decoding its "|"-separated entries name R.id
     * views to hide.
     */
    private String opentxt;
    /**
     * Passed to getGoods and forwarded to PaySelectActivity unchanged.
     */
    private String openurl;
    /**
     * Passed to getGoods and buyGoods and forwarded to PaySelectActivity.
     */
    private String item;

	/**
	 * Id of the goods to fetch; stays 0 until setGoodId is called.
	 */
	private long mGoodId;
    /**
     * Read only when the inner view binds data, so it must be set before the fetch completes to
     * hide btnBuy.
     */
    private boolean mHideBuyAction;

    /**
     * Created lazily on the first fetch and reused when onApplyData runs again.
     */
    private GoodsModel mModel;

    /**
     * Built once by getLayoutView and never replaced, so data set through it survives repeated
     * layout requests.
     */
    private InnerDetailView mContentView;

    /**
     * Optional; when null, the fetched title is simply not shown in a title bar.
     */
    private TitleBar titler;
    private ProgressDialog mProgress = null;

    /**
     * Only stores the values; nothing is requested until onApplyData runs.
     */
    public void setGoodId(long id, String item, String openurl, String opentxt){
		mGoodId = id;
        this.item = item;
        this.openurl = openurl;
        this.opentxt = opentxt;
	}
    /**
     * Forwarded as the "userid" extra to PaySelectActivity and MessageListActivity2.
     */
    private String userid;
    public void setUserId(String uid){
        this.userid = uid;
    }
    
    public void setTitle(TitleBar titleBar){
    	this.titler = titleBar;
    }
	public void setHideBuyAction(boolean value){
		mHideBuyAction = value;
	}

	public DetailView(Context context) {
		super(context);
	}

	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the same InnerDetailView on every call, creating it with this view's context the
	 * first time.
	 */
	@Override
	protected View getLayoutView() {
        if (mContentView == null){
		    mContentView = new InnerDetailView(mContext);
        }

        return mContentView;
	}

	@Override
	protected int getLayoutResId() {
		return 0;
	}

	/**
	 * Every call issues a fresh request, so re-applying data reloads the goods.
	 */
	@Override
	public void onApplyData() {
		super.onApplyData();

        getGoodDetail();
	}

    private void getGoodDetail(){
        // The context is passed as the task context only when the hosting activity implements
        // ITaskContext; otherwise the model gets null.
        if (mModel == null){
            ITaskContext taskContext = (mContext instanceof ITaskContext ? (ITaskContext)mContext : null);
            mModel = new GoodsModel(taskContext);
        }

        // Shows the loading state first; every callback path below ends in gotoSuccessful or
        // gotoError.
        gotoLoading();
        mModel.getGoods(mGoodId,item, openurl, new Callback<GoodsEntity>() {
            @Override
            public void onFinish(Entity<GoodsEntity> entity) {
                IParser<GoodsEntity> parser = entity.getParser();
                // Success needs both an ok parser and non-null parsed data; either failing falls
                // through to the toast and the error state.
                if (parser.getIsOk()){
                    GoodsEntity goodsEntity = entity.getParsedData();
                    if (goodsEntity != null){
                        if(titler != null) {
                        	   titler.setTitle(goodsEntity.title);
                        }
                        // The title bar is updated before the inner view receives the entity for
                        // binding.
                        mContentView.setDataSource(goodsEntity);

                        gotoSuccessful();
                        // Returning here skips the failure toast below.
                        return;
                    }
                }

                Toast.makeText(mContext, "取得商品信息失败", Toast.LENGTH_SHORT).show();
                gotoError();
            }

            @Override
            public void onError(Entity<GoodsEntity> entity) {
                // A status of -2 suppresses the toast, but the view still moves to the error
                // state.
                if (entity.getEntityStatus() != -2) {
                    Toast.makeText(mContext, "取得商品信息失败", Toast.LENGTH_SHORT).show();
                }
                gotoError();
            }
        });
    }

    /**
     * 取得视图的数据源
     *
     */
    public GoodsEntity getGoodEntity(){
        // Returns null until the framework has requested the layout view.
        return (mContentView != null ? mContentView.getDataSource() : null);
    }

    /**
     * 刷新视图的数据源
     *
     */
    public void refreshGoodEntity(GoodsEntity entity){
        // Does nothing when the inner view has not been created yet.
        if (mContentView != null){
            mContentView.setDataSource(entity);
        }
    }
    
    // 支付宝
    
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Handler() with no arguments binds to the looper of the thread that constructs the view. The
     * payment thread posts results here, so the toasts are shown from that thread and not from the
     * worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay; the value returned
                    // by getResult is not used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();


                    } else {
                    	// TextUtils.equals is null-safe, so a missing status also ends in the
                    	// failure branch.
                    	if (TextUtils.equals(resultStatus, "8000")) {
                    		Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

	                    } else {
	                        // 其他值视为支付失败
	                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
	
	                    }
                    }
                    break;
                }
                case 2: {
                    // Shows whatever is in msg.obj after a fixed label.
                    Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * call alipay sdk pay. 调用SDK支付
     *
     */
    public void performPay(String order_name, String amount, String name, String title,String huidiao) {
        // 未配置合作者信息时提示
        if (TextUtils.isEmpty(PartnerConfig.PARTNER())
                || TextUtils.isEmpty(PartnerConfig.RSA_PRIVATE())
                || TextUtils.isEmpty(PartnerConfig.SELLER())) {
        	 // If any of the three partner values is empty, a warning dialog appears and no
        	 // payment starts; the OK button only closes it.
        	 new AlertDialog.Builder(mContext)
                              .setTitle("警告")
                              .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                              .setPositiveButton("确定",
                                              new DialogInterface.OnClickListener() {
                                                  public void onClick(
                                                                  DialogInterface dialoginterface, int i) {
                                                      
                                                  }
                                              }).show();
        	return;
        }
       
        // PartnerConfig assembles the unsigned order string from the order id, amount, names and
        // the callback argument huidiao.
        String orderInfo = PartnerConfig.getOrderInfo(order_name, amount, name, title,huidiao);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // UTF-8 is always supported by Java, so the catch is not expected to run. If it did, the
        // unencoded signature would be appended.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the calling thread. The
        // final string has the form orderInfo&sign="…"&sign_type="RSA".
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The result is tagged with SDK_PAY_FLAG so handleMessage parses it as a pay
                // result.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        // Each call starts its own thread; the result arrives later through mHandler.
        payThread.start();
    }
    
    /**
     * Dismisses and clears mProgress if it is set. Any exception from dismiss is printed and not
     * rethrown.
     */
    void closeProgress() {
        try {
                if (mProgress != null) {
                        mProgress.dismiss();
                        mProgress = null;
                }
        }
        catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * 对订单内容做RSA签名
     *
     */
    public String sign(String content) {
        // Signs with the RSA private key from PartnerConfig; performPay then URL-encodes the
        // result.
        return SignUtils.sign(content, PartnerConfig.RSA_PRIVATE());
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public String getSignType() {
        // Appended last in payInfo, after the sign parameter.
        return "sign_type=\"RSA\"";
    }
    
    /**
     * A non-static inner class, so it reads the outer fields opentxt, item, openurl and userid and
     * calls the outer performPay, gotoLoading and gotoSuccessful. The bound goods entity is
     * available as mDataItem.
     */
    public class InnerDetailView extends MScrollView<GoodsEntity> {

        /**
         * Clicking it opens mDataItem.adurl; it is hidden when the entity has no adimage.
         */
        private MImageView pic; // 广告图片
        private ImageLoader imageLoader;
        private DetailPicture lstPicture;
        private MTextView tvTime;
        private MTextView tvDistance;
        private View uvLocation_G;
        private View uvLocation_S;
        private MTextView tvContent;
        private MTextView tvPrice;
        private MTextView tvPrice2;

        private MButton btnBuy,btn_Buysel;
        private MImageView btnsub, btnadd;
        private MEditText tvnum1, tvuser1, tvphone1, tvaddr1;
        private MTextView total;

        /**
         * Separate from the outer model and created lazily in postBuy. There the context is cast
         * to ITaskContext without a check.
         */
        private GoodsModel mModel;
        /**
         * Last touch position and the movement totals summed since ACTION_DOWN, used to decide who
         * handles a drag.
         */
        private float xLast;
        private float yLast;
        private float xDistance;
        private float yDistance;
        MLinearLayout layoutpart4, layoutpart4tel, layoutpart4addr, part5_xqlayout, part5_linearLayout;
        private MTextView nummax;
        private MRelativeLayout parent;

        public InnerDetailView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResId() {
            return R.layout.view_goods_detail2;
        }

        /**
         * Sums absolute x and y movement since the last ACTION_DOWN. Once horizontal travel is
         * greater than vertical, it returns false so children such as the picture list get the
         * swipe. For example, moves of (+10,+3) and then (+8,−2) give x=18 and y=5, so the gesture
         * is not intercepted; ties fall through to the scroll view.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xDistance = yDistance = 0;
                    xLast = ev.getX();
                    yLast = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float curX = ev.getX();
                    final float curY = ev.getY();

                    xDistance += Math.abs(curX - xLast);
                    yDistance += Math.abs(curY - yLast);
                    xLast = curX;
                    yLast = curY;

                    if (xDistance > yDistance) {
                        return false;
                    }
            }

            return super.onInterceptTouchEvent(ev);
        }

        /**
         * Looks up the child views of view_goods_detail2. opentxt is read here at find time, so
         * setGoodId must already have been called for the "K8" check to apply.
         */
        @Override
        protected void onFindView() {
            lstPicture = (DetailPicture) findViewById(R.id.lstpic);
            tvTime = (MTextView) findViewById(R.id.tvtime);
            tvDistance = (MTextView) findViewById(R.id.tvdistance);
            uvLocation_G = findViewById(R.id.tvloc_g);
            uvLocation_S = findViewById(R.id.tvloc_s);
            tvContent = (MTextView) findViewById(R.id.tvcontent);
            btnBuy = (MButton) findViewById(R.id.btnbuy);
            btn_Buysel = (MButton) findViewById(R.id.btn_Buysel);
            btnsub = (MImageView) findViewById(R.id.btnsub);
            btnadd = (MImageView) findViewById(R.id.btnadd);
            tvnum1 = (MEditText) findViewById(R.id.tvnum1);
            tvuser1 = (MEditText) findViewById(R.id.tvuser1);
            tvphone1 = (MEditText) findViewById(R.id.tvphone1);
            tvaddr1 = (MEditText) findViewById(R.id.tvaddr1);
            tvPrice = (MTextView) findViewById(R.id.tvprice);
            tvPrice2 = (MTextView) findViewById(R.id.tvprice2);
            total = (MTextView) findViewById(R.id.total);
            nummax = (MTextView) findViewById(R.id.nummax);
            pic = (MImageView) findViewById(R.id.pic);

            layoutpart4 = (MLinearLayout) findViewById(R.id.layoutpart4);
            layoutpart4tel = (MLinearLayout) findViewById(R.id.layoutpart4tel);
            layoutpart4addr = (MLinearLayout) findViewById(R.id.layoutpart4addr);
            parent = (MRelativeLayout) findViewById(R.id.parent);
            // With "K8" in opentxt, both location buttons and the distance label are hidden.
            if(opentxt!=null&&opentxt.contains("K8")){
                uvLocation_G.setVisibility(GONE);
                uvLocation_S.setVisibility(GONE);
                tvDistance.setVisibility(GONE);
            }
        }


        // 按 opentxt 中以“|”分隔的 R.id 名称隐藏对应视图
        private void setHide(ViewGroup layout,String opentxt) {
        	// Walks the layout recursively. For each non-group child, every "|"-separated name is
        	// resolved as an R.id field by reflection and that view is hidden. Names that are not
        	// R.id fields, or views that are not found, throw and are ignored. The input is
        	// already URL-decoded, so "%257c" arrives here as "%7c" and becomes "|". Only the
        	// lower-case form is replaced.
        	opentxt = opentxt.replaceAll("%7c","|");
            for (int i = 0; i < layout.getChildCount(); i++) {
                View v = layout.getChildAt(i);
                if (v instanceof ViewGroup) {
                    setHide((ViewGroup) v,opentxt);
                } else {
                    String[] opentypes = opentxt.split("\\|");
                    if (opentypes.length > 0) {
                        for (int x = 0; x < opentypes.length; x++) {
                            try {
                                // The R.id constants are static, so the instance passed to getInt
                                // is ignored.
                                Field field = R.id.class.getField(opentypes[x]);
                                int id = field.getInt(new R.id());
                                findViewById(id).setVisibility(View.GONE);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

        /**
         * The location buttons ignore clicks until an entity is bound, but the other handlers read
         * mDataItem directly.
         */
        @Override
        protected void onBindListener() {
            uvLocation_G.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDataItem != null) {
                        showLocation(mDataItem.lat_g, mDataItem.lon_g);
                    }
                }
            });
            uvLocation_S.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDataItem != null) {
                        showLocation(mDataItem.lat_s, mDataItem.lon_s);
                    }
                }
            });
            btnBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only inside a BaseFragmentActivity. With "K3" it opens content as a web
                    // URL. With "K4" it checks the quantity and opens PaySelectActivity. If
                    // neither is present it calls postBuy. With both flags, the web page and the
                    // pay screen are both opened.
                    if (mContext instanceof BaseFragmentActivity) {
                        if (opentxt.contains("K3")) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("title", mDataItem.title);
                            intent.putExtra("url", mDataItem.content);
                            mContext.startActivity(intent);
                        }
                        if (opentxt.contains("K4")) {
                        	try {
                                // Empty or non-numeric input becomes 0, which fails the range
                                // check below.
                                num = Integer.parseInt(tvnum1.getText().toString().trim());
                            } catch (Exception ex) {
                                num = 0;
                            }
                        	// The quantity must be between 1 and the stock limit mDataItem.num,
                        	// inclusive.
                        	if(num > 0 && num <= mDataItem.num){
	                            String user = tvuser1.getText().toString().trim();
	                            String phone = tvphone1.getText().toString().trim();
	                            String addr = tvaddr1.getText().toString().trim();
	                            Intent intent = new Intent(mContext, PaySelectActivity.class);
	                            intent.putExtra("mDataItem", (Serializable) mDataItem);
	                            intent.putExtra("goods_num", num);
	                            intent.putExtra("goods_name", mDataItem.title);
	                            intent.putExtra("goods_price", mDataItem.price);
	                            intent.putExtra("user", user);
	                            intent.putExtra("phone", phone);
	                            intent.putExtra("addr", addr);
	                            intent.putExtra("item", item);
	                            intent.putExtra("openurl", openurl);
	                            intent.putExtra("opentxt", opentxt);
	                            intent.putExtra("userid",userid);
	                            mContext.startActivity(intent);
                        	}else{
                        		Toast.makeText(mContext, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                        	}
                        } else if (!opentxt.contains("K3")) {
                            postBuy();
                        }
                    }
                }
            });
            btn_Buysel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                	// Same branching as btnBuy, but with no activity-type check. The pay selection
                	// is started for a result with request code 108.
                	if (opentxt.contains("K3")) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("title", mDataItem.title);
                        intent.putExtra("url", mDataItem.content);
                        mContext.startActivity(intent);
                    }
                	if (opentxt.contains("K4")) {
                		try {
                            num = Integer.parseInt(tvnum1.getText().toString().trim());
                        } catch (Exception ex) {
                            num = 0;
                        }
                		if(num > 0 && num <= mDataItem.num){
                            String user = tvuser1.getText().toString().trim();
                            String phone = tvphone1.getText().toString().trim();
                            String addr = tvaddr1.getText().toString().trim();
                            Intent intent = new Intent(mContext, PaySelectActivity.class);
                            intent.putExtra("mDataItem", (Serializable) mDataItem);
                            intent.putExtra("goods_num", num);
                            intent.putExtra("goods_name", mDataItem.title);
                            intent.putExtra("goods_price", mDataItem.price);
                            intent.putExtra("user", user);
                            intent.putExtra("phone", phone);
                            intent.putExtra("addr", addr);
                            intent.putExtra("item", item);
                            intent.putExtra("openurl", openurl);
                            intent.putExtra("opentxt", opentxt);
                            intent.putExtra("userid",userid);
                            ((Activity) mContext).startActivityForResult(intent,108);
                    	}else{
                    		Toast.makeText(mContext, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                    	}
                    } else if (!opentxt.contains("K3")) {
                        postBuy();
                    }
                }
            });

            btnsub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // If the text does not parse, the previous num is kept. The value never drops
                    // below 1. For example, 3 becomes 2, and with a price of 12.5 the total shows
                    // 25.
                    try {
                        num = Integer.parseInt(tvnum1.getText().toString());
                    } catch (Exception ex) {
                    }
                    num--;
                    if (num < 1) {
                        num = 1;
                    }
                    tvnum1.setText(String.valueOf(num));
                    total.setText("¥" + mDataItem.price * Integer.parseInt(tvnum1.getText().toString().trim()));
                }
            });
            // Increments up to the stock limit. With mDataItem.num of 5, tapping at 5 leaves 5,
            // and the total is recomputed from the text just written.
            btnadd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        num = Integer.parseInt(tvnum1.getText().toString());
                    } catch (Exception ex) {
                    }
                    num++;
                    if (mDataItem != null && num > mDataItem.num) {
                        num = mDataItem.num;
                    }
                    tvnum1.setText(String.valueOf(num));
                    total.setText("¥" + mDataItem.price * Integer.parseInt(tvnum1.getText().toString().trim()));
                }
            });
            // Opens the advertisement URL in WebActivity under a fixed title.
            pic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("title", "广告");
                    intent.putExtra("url", mDataItem.adurl);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public void onApplyTheme(String theme) {

        }

        /**
         * The picture list is made visible only when the entity has pictures; otherwise it keeps
         * its layout visibility. setHide runs on every bind, and nothing here shows hidden views
         * again.
         */
        @Override
        protected void onApplyData() {
            if (mDataItem.haspics()) {
                lstPicture.setDataSource(mDataItem);
                lstPicture.setVisibility(View.VISIBLE);
            }
            setHide(parent, URLDecoder.decode(opentxt));

            // The time is shown inside a fixed prefix and sized 12dip. The prefix "详细描述：（" has 6
            // characters, so for the time "10:30" the span covers indices 6 to 11.
            String time = "详细描述：（" + mDataItem.time + "）";
            SpannableString msp = new SpannableString(time);
            int index = time.indexOf(mDataItem.time);
            int len = mDataItem.time.length();
            msp.setSpan(new AbsoluteSizeSpan(12, true), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvTime.setText(msp);
            tvDistance.setText(mDataItem.distance);
            tvPrice.setText("¥" + mDataItem.price);
            tvPrice2.setText(mDataItem.price2 + "元");
            // setFlags replaces the paint flags with strike-through alone rather than adding it to
            // the existing flags.
            tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            nummax.setText("数量最多购买" + String.valueOf(mDataItem.num) + "件");
            tvContent.setText(mDataItem.content);
            
            if(mHideBuyAction) {
                btnBuy.setVisibility(View.GONE);
            }     
     
            btn_Buysel.setText(mDataItem.buttontxt);
            // The quantity resets to 1 on every bind, so the total starts at one unit's price.
            tvnum1.setText("1");
            setUserInfo();
            total.setText("¥" + mDataItem.price * Integer.parseInt(tvnum1.getText().toString().trim()));

            // A new loader is created on each bind, with ad_default set as its stub image.
            imageLoader = new ImageLoader(mContext);
            imageLoader.setStub_id(R.drawable.ad_default);
            // The advertisement image is shown only for a non-null, non-empty adimage.
            if (mDataItem.adimage != null && !mDataItem.adimage.equals("")) {
                pic.setVisibility(View.VISIBLE);
                imageLoader.displayImage(mDataItem.adimage, pic);
            } else {
                pic.setVisibility(View.GONE);
            }
        }

        /**
         * Prefills the buyer fields from the stored user; postBuy later saves any edits back.
         */
        private void setUserInfo(){
            tvuser1.setText(UserEntity.get().name);
            tvphone1.setText(UserEntity.get().phone);
            tvaddr1.setText(UserEntity.get().addr);
        }
        
        /**
         * Index of the chosen pay type, starting at -1. postBuy treats 0 as "paid" messaging, 1 as
         * Alipay, and anything else, including -1, as opening the message list.
         */
        int selectedtype = -1;
        /**
         * Lists the pay types. A tap clears all checks, records the tapped index if it was not
         * already selected, closes the dialog and calls postBuy. The dialog is 5/6 of the display
         * width; for a 1080-pixel display that is 1080 − 180 = 900.
         */
        private void ShowDialog() {
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog, null);
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            final ListView selectList = (ListView) view.findViewById(R.id.selectList);
            textView1.setText("请选择支付方式：");
            final PayTypeAdapter payAdapter = new PayTypeAdapter(mContext, StringUtils.getPayType(),true);
            selectList.setAdapter(payAdapter);
            selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Map<String, Object> cb = (Map<String, Object>) payAdapter.getItem(i);
                    payAdapter.setcheck(false);
                    if (!((Boolean) cb.get("selected"))) {
                        selectedtype = i;
                        cb.put("selected", true);
                    }

                    dialog.dismiss();
                    postBuy();
                }
            });
            dialog.setView(view, 0, 0, 0, 0);
            dialog.show();
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = width - width / 6;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            dialog.getWindow().setAttributes(params);
        }

        /**
         * Converts degrees to integer microdegrees, truncating toward zero; 39.915 becomes
         * 39915000. The map is started for a result with request code 1002.
         */
        private void showLocation(double lat, double lon) {
            Intent intent = new Intent(mContext, BaiduMapActivity.class);
            intent.putExtra("location_latitude", (int) (lat * 1E6));
            intent.putExtra("location_longitude", (int) (lon * 1E6));
            ((Activity) mContext).startActivityForResult(intent, 1002);
        }

        /**
         * Quantity shared by the stepper buttons, the buy handlers and postBuy.
         */
        int num = 0;
        /**
         * Validates the quantity against stock, saves the edited buyer fields to UserEntity while
         * keeping its password, and submits the order. The parsed data of a successful response
         * must be a numeric order id for Long.valueOf. The loading state is cleared before the
         * result is examined.
         */
        private void postBuy() {
            try {
                num = Integer.parseInt(tvnum1.getText().toString().trim());
            } catch (Exception ex) {
                num = 0;
            }
            if (num > 0 && num <= mDataItem.num) {
                String user = tvuser1.getText().toString().trim();
                String phone = tvphone1.getText().toString().trim();
                String addr = tvaddr1.getText().toString().trim();
                UserEntity.get().update(user, phone, addr, UserEntity.get().password);

                if (mModel == null) {
                    mModel = new GoodsModel((ITaskContext) mContext);
                }
                DetailView.this.gotoLoading();
                mModel.buyGoods(mDataItem.id, num, user, phone, addr,item, opentxt, new Callback<String>() {
                    @Override
                    public void onFinish(Entity<String> entity) {
                        DetailView.this.gotoSuccessful();
                        IParser<String> parser = entity.getParser();
                        String msg = entity.getParsedData();
                        if (parser.getIsOk()) {
                            long orderId = Long.valueOf(msg);
                            if (selectedtype == 0) {
                                // This local OrderModel hides the field of the same name for this
                                // callback only.
                                OrderModel mModel = new OrderModel((ITaskContext) mContext);
                                // Posts the "我已付款" message with code 4 for the new order id.
                                mModel.postMessage(orderId, "我已付款", 4, new Callback<String>() {
                                    @Override
                                    public void onFinish(Entity<String> entity) {
                                        IParser<String> parser = entity.getParser();
                                        String msg = entity.getParsedData();
                                        if (parser.getIsOk()) {
                                            if (TextUtils.isEmpty(msg)) {
                                                msg = "付款成功";
                                            }
                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (TextUtils.isEmpty(msg)) {
                                                msg = "付款失败";
                                            }
                                            DetailView.this.gotoSuccessful();
                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Entity<String> entity) {
                                        if (entity.getEntityStatus() != -2) {
                                            Toast.makeText(mContext, "付款失败", Toast.LENGTH_SHORT).show();
                                        }

                                        DetailView.this.gotoSuccessful();
                                    }
                                });
                            } else if (selectedtype == 1) {
                                // The amount string comes from PayActivity.total, and "app1" is
                                // passed as huidiao.
                                performPay(orderId+"", PayActivity.total(mDataItem.price, num), mDataItem.title, mDataItem.title,"app1");
                            } else {
                                Intent intent = new Intent(mContext, MessageListActivity2.class);
                                intent.putExtra("order_id", orderId);
                                // The total string is parsed back to a float for the extra.
                                intent.putExtra("goods_price", Float.parseFloat(PayActivity.total(mDataItem.price, num)));
                                intent.putExtra("userid", (userid));
                                intent.putExtra("goods_name", getGoodEntity().title);
                                // Starts the message list for a result with request code 108, but
                                // only when the context is an Activity.
                                if (mContext instanceof Activity) {
                                    ((Activity) mContext).startActivityForResult(intent, 108);
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(msg)) {
                                msg = "提交失败";
                            }
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Entity<String> entity) {
                        // As in the fetch, a status of -2 suppresses the toast; the loading state
                        // is cleared either way.
                        if (entity.getEntityStatus() != -2) {
                            Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                        DetailView.this.gotoSuccessful();
                    }
                });
            } else {
                // Reached for an empty, zero, non-numeric or over-stock quantity; nothing is
                // submitted.
                Toast.makeText(mContext, "请输入正确的数量", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
