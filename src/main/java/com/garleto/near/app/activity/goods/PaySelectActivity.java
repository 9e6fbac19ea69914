package com.garleto.near.app.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cc.md.near.m.adapter.PayTypeAdapter;

import com.garleto.near.activity.LoadingActivity2;
import com.garleto.near.app.activity.my.MessageListActivity2;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.model.GoodsModel;
import com.garleto.near.app.model.OrderModel;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.belrizo.xsjzb333.R;

import java.util.Map;

/**
 * 选择支付方式: the order form (goods, number, amount) and the pay types (支付宝 / 我的余额); btn_Buysel places the order
 * (goods_buy), pays it the chosen way (Alipay on PayActivity, or "我已付款" from the balance) and opens the order's chat.
 */
public class PaySelectActivity extends LoadingActivity2 {

	private TitleBar titleBar;
	private TextView tvName;
	private TextView tvNum;
	private TextView tvPrice;
	private TextView tvAllPrice;
	private ListView selectList;
	private Button btnBuy;
	private PayTypeAdapter payAdapter;

	private GoodsEntity mDataItem;
	private int num;
	private float price;
	private String name, user, phone, addr, item, opentxt, userid;
	private int selectedtype = 0;

	private GoodsModel mModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_select);
	}

	@Override
	protected boolean getAutoLoading() {
		return false;
	}

	@Override
	protected void onQueryArguments(Intent args) {
		super.onQueryArguments(args);
		mDataItem = (GoodsEntity) args.getSerializableExtra("mDataItem");
		num = args.getIntExtra("goods_num", 1);
		name = args.getStringExtra("goods_name");
		price = args.getFloatExtra("goods_price", 0);
		user = args.getStringExtra("user");
		phone = args.getStringExtra("phone");
		addr = args.getStringExtra("addr");
		item = args.getStringExtra("item");
		opentxt = args.getStringExtra("opentxt");
		userid = args.getStringExtra("userid");
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		tvName = (TextView) findViewById(R.id.goodname);
		tvNum = (TextView) findViewById(R.id.goodnum);
		tvPrice = (TextView) findViewById(R.id.goodprice);
		tvAllPrice = (TextView) findViewById(R.id.goodallprice);
		selectList = (ListView) findViewById(R.id.selectList);
		btnBuy = (Button) findViewById(R.id.btn_Buysel);
		tvName.setText(name);
		tvNum.setText("数量：" + num);
		tvPrice.setText("单价：¥" + price);
		tvAllPrice.setText("总价：¥" + PayActivity.total(price, num));
		payAdapter = new PayTypeAdapter(this, StringUtils.getPayType(), true);
		selectList.setAdapter(payAdapter);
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
		selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> type = (Map<String, Object>) payAdapter.getItem(position);
				payAdapter.setcheck(false);
				type.put("selected", true);
				selectedtype = position;
				payAdapter.notifyDataSetChanged();
			}
		});
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postBuy();
			}
		});
	}

	private void postBuy() {
		if (mModel == null) {
			mModel = new GoodsModel(this);
		}
		gotoLoading();
		mModel.buyGoods(mDataItem.id, num, user, phone, addr, item, opentxt, new Callback<String>() {
			@Override
			public void onFinish(Entity<String> entity) {
				gotoSuccessful();
				IParser<String> parser = entity.getParser();
				String msg = entity.getParsedData();
				if (parser.getIsOk()) {
					long orderId = Long.valueOf(msg);
					if (selectedtype == 1) {
						postPayMessage(orderId);
					} else {
						openChat(orderId);
						Intent intent = new Intent(PaySelectActivity.this, PayActivity.class);
						intent.putExtra("order_id", orderId);
						intent.putExtra("goods_num", num);
						intent.putExtra("goods_name", name);
						intent.putExtra("goods_price", price);
						startActivity(intent);
					}
				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = "提交失败";
					}
					showToastMessage(msg);
				}
			}

			@Override
			public void onError(Entity<String> entity) {
				if (entity.getEntityStatus() != -2) {
					showToastMessage("提交失败");
				}
				gotoSuccessful();
			}
		});
	}

	/** 我的余额: tells the seller the order is paid. */
	private void postPayMessage(final long orderId) {
		gotoLoading();
		new OrderModel(this).postMessage(orderId, "我已付款", 4, new Callback<String>() {
			@Override
			public void onFinish(Entity<String> entity) {
				gotoSuccessful();
				String msg = entity.getParsedData();
				if (TextUtils.isEmpty(msg)) {
					msg = entity.getParser().getIsOk() ? "付款成功" : "付款失败";
				}
				showToastMessage(msg);
				openChat(orderId);
			}

			@Override
			public void onError(Entity<String> entity) {
				gotoSuccessful();
				if (entity.getEntityStatus() != -2) {
					showToastMessage("付款失败");
				}
				openChat(orderId);
			}
		});
	}

	private void openChat(long orderId) {
		Intent intent = new Intent(this, MessageListActivity2.class);
		intent.putExtra("order_id", orderId);
		intent.putExtra("goods_price", Float.parseFloat(PayActivity.total(price, num)));
		intent.putExtra("userid", userid);
		intent.putExtra("goods_name", name);
		startActivity(intent);
		finish();
	}
}
