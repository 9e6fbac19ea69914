package com.garleto.near.app.activity.goods;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.md.near.m.apliay.PartnerConfig;
import cc.md.near.m.apliay.SignUtils;
import cc.md.near.m.bean.PayResult;

import com.alipay.sdk.app.PayTask;
import com.garleto.near.activity.LoadingActivity2;
import com.garleto.near.widget.TitleBar;
import com.belrizo.xsjzb333.R;

import java.math.BigDecimal;
import java.net.URLEncoder;

/** 付款: pays an order (goods_name, goods_num x goods_price; order_id when known) with Alipay. */
public class PayActivity extends LoadingActivity2 {

	private static final int SDK_PAY_FLAG = 1;

	private TitleBar titleBar;
	private TextView tvName;
	private TextView tvNum;
	private TextView tvPrice;
	private TextView tvTotal;
	private Button btnBuy;

	private long orderId;
	private String name;
	private int num;
	private float price;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				// resultStatus 为“9000”表示支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToastMessage("支付成功");
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					showToastMessage("支付结果确认中");
				} else {
					showToastMessage("支付失败");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_pay);
	}

	@Override
	protected boolean getAutoLoading() {
		return false;
	}

	@Override
	protected void onQueryArguments(Intent args) {
		super.onQueryArguments(args);
		orderId = args.getLongExtra("order_id", System.currentTimeMillis());
		name = args.getStringExtra("goods_name");
		num = args.getIntExtra("goods_num", 1);
		price = args.getFloatExtra("goods_price", 0);
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		tvName = (TextView) findViewById(R.id.tvname);
		tvNum = (TextView) findViewById(R.id.tvnum);
		tvPrice = (TextView) findViewById(R.id.tvprice);
		tvTotal = (TextView) findViewById(R.id.tvtotal);
		btnBuy = (Button) findViewById(R.id.btnbuy);
		tvName.setText(name);
		tvNum.setText("数量：" + num);
		tvPrice.setText("单价：¥" + price);
		tvTotal.setText("总价：¥" + total(price, num));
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
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performPay(String.valueOf(orderId), total(price, num), name, name, "app1");
			}
		});
	}

	/** num x price in the price's decimals (a float product would add digits, e.g. 3.3000002). */
	public static String total(float price, int num) {
		return new BigDecimal(String.valueOf(price)).multiply(BigDecimal.valueOf(num)).toPlainString();
	}

	/** 调用支付宝SDK支付, as DetailView does. */
	private void performPay(String orderNo, String amount, String subject, String body, String huidiao) {
		// 未配置合作者信息时提示
		if (TextUtils.isEmpty(PartnerConfig.PARTNER()) || TextUtils.isEmpty(PartnerConfig.RSA_PRIVATE())
				|| TextUtils.isEmpty(PartnerConfig.SELLER())) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定", null).show();
			return;
		}
		String orderInfo = PartnerConfig.getOrderInfo(orderNo, amount, subject, body, huidiao);
		String sign = SignUtils.sign(orderInfo, PartnerConfig.RSA_PRIVATE());
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(PayActivity.this).pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
