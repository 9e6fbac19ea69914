/*
 * Renders one goods row from a GoodsEntity and wires its buttons. onFindView caches the child
 * views, then onApplyData fills them and attaches click handlers each time data is bound. A tap on
 * the image or the row picks one of three actions by checking opentxt for the substrings "K2",
 * "K1" or neither: open a WebActivity on the item's content, submit an order through GoodsModel
 * and open the message list, or open GoodsActivity for result 110. The like button runs
 * Utils.ZanShop off the UI thread and hands the reply to mhandler, which updates the counter and
 * shows a toast through contrex.
 */
package com.garleto.near.app.view.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cc.md.near.m.bean.UserBean;

import com.garleto.near.app.activity.goods.GoodsActivity;
import com.garleto.near.app.activity.my.MessageListActivity2;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.GoodsModel;
import com.garleto.near.utils.Utils;
import com.tordanor.ShopPinLunActivity;
import com.tordanor.WebActivity;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MRatingBar;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodListItem extends MRelativeLayout<GoodsEntity> {

	/**
	 * Context for toasts and the comment screen; the three-argument constructor sets it, and the
	 * context of a clicked view replaces it before the web or order actions run.
	 */
	private Context contrex;
	private com.mlj.framework.widget.base.MRelativeLayout parent;
	private MTextView tvname;
	private MThumbImageView pic;
	private MRatingBar star;
	private MTextView tvstar;
	private MTextView tvdistance;
	private MTextView jianjie;
	private MTextView zancount;
	private Button zan;
	private Button pinglun;
	private MTextView bbsNum;
	private String openurl;
	/**
	 * Filled by getMSg from the first stored UserBean and passed to MessageListActivity2; it keeps
	 * its previous value when no user is stored.
	 */
	String userid;
	/**
	 * Mode string checked by substring in onApplyData; it is also forwarded to GoodsActivity and
	 * passed in two argument slots to buyGoods.
	 */
	private String opentxt;
	GoodsModel mModel;

	public GoodListItem(Context context) {
		super(context);
	}

	/**
	 * onApplyData reads opentxt, and the comment button uses contrex; only this constructor sets
	 * them.
	 */
	public GoodListItem(Context context, String openurl, String opentxt) {
		super(context);
		this.openurl = openurl;
		this.opentxt = opentxt;
		contrex = context;

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_goods_listitem;
	}

	@Override
	protected void onFindView() {
		parent = (com.mlj.framework.widget.base.MRelativeLayout) findViewById(R.id.parent);
		tvname = (MTextView) findViewById(R.id.tvname);
		pic = (MThumbImageView) findViewById(R.id.pic);
		star = (MRatingBar) findViewById(R.id.star);

		tvstar = (MTextView) findViewById(R.id.tvstar);
		tvdistance = (MTextView) findViewById(R.id.tvdistance);

		jianjie = (MTextView) findViewById(R.id.jianjie);

		zancount = (MTextView) findViewById(R.id.zancount);
		zan = (Button) findViewById(R.id.zan);
		pinglun = (Button) findViewById(R.id.pinglun);
		bbsNum = (MTextView) findViewById(R.id.bbsNum);

	}

	@Override
	protected void onBindListener() {
	}

	@Override
	public void onApplyTheme(String theme) {
	}

	@Override
	protected void onApplyData() {

		tvname.setText(mDataItem.title);
		// Rewrites the size suffix of the thumbnail URL, e.g. "x_80.jpg" becomes "x_107x80.jpg"; a
		// null URL is passed on as null.
		pic.setImageUrl(mDataItem.pic == null ? null : mDataItem.pic.replace("_80", "_107x80"));
		// If configuring the rating bar throws, the bar is hidden and the raw star value is shown
		// as text instead.
		try {
			star.setStepSize(0.1f);
			star.setNumStars(5);
			star.setRating(mDataItem.star);
		} catch (Exception e) {
			star.setVisibility(View.GONE);
			tvstar.setVisibility(View.VISIBLE);
			tvstar.setText(mDataItem.star);
		}

		zancount.setText(mDataItem.star + "");
		tvdistance.setText(mDataItem.distance);

		jianjie.setText(mDataItem.jianjie);

		// A missing or empty comment count is shown as "0".
		if (mDataItem.bbsnum == null || mDataItem.bbsnum.equals("")) {
			bbsNum.setText("0");
		} else {
			bbsNum.setText(mDataItem.bbsnum);
		}

		// This check is independent of the click dispatch below, e.g. "K8K2" hides the distance
		// and also takes the web branch.
		if (opentxt.contains("K8")) {
			tvdistance.setVisibility(View.GONE);
		}

		pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an Activity context acts on the tap; the last branch needs one for
				// startActivityForResult.
				Context context = v.getContext();
				if (context instanceof Activity) {
					if (opentxt.contains("K2")) {
						GoodListItem.this.contrex = context;
						Intent intent = new Intent(contrex, WebActivity.class);
						intent.putExtra("title", mDataItem.title);
						intent.putExtra("url", mDataItem.content);
						contrex.startActivity(intent);
					} else if (opentxt.contains("K1")) {
						GoodListItem.this.contrex = context;
						getMSg();
					} else {
						Activity activity = (Activity) context;
						Intent intent = new Intent(context, GoodsActivity.class);
						intent.putExtra("item", mDataItem.type1);
						intent.putExtra("goods_id", mDataItem.id);
						intent.putExtra("openurl", openurl);
						intent.putExtra("opentxt", opentxt);
						activity.startActivityForResult(intent, 110);
					}
				}
			}
		});
		// Same three-way dispatch as the image tap, so a tap anywhere on the row behaves alike.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				if (context instanceof Activity) {
					if (opentxt.contains("K2")) {
						GoodListItem.this.contrex = context;
						Intent intent = new Intent(contrex, WebActivity.class);
						intent.putExtra("title", mDataItem.title);
						intent.putExtra("url", mDataItem.content);
						contrex.startActivity(intent);
					} else if (opentxt.contains("K1")) {
						GoodListItem.this.contrex = context;
						getMSg();

					} else {
						Activity activity = (Activity) context;
						Intent intent = new Intent(context, GoodsActivity.class);
						intent.putExtra("item", mDataItem.type1);
						intent.putExtra("goods_id", mDataItem.id);
						intent.putExtra("openurl", openurl);
						intent.putExtra("opentxt", opentxt);
						activity.startActivityForResult(intent, 110);
					}
				}
			}
		});

		zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network call runs on a new thread; the reply goes through mhandler so the
				// views are updated on the thread that owns the handler.
				new Thread(new Runnable() {

					@Override
					public void run() {

						String back = Utils.ZanShop(mDataItem.id);
						// A null or empty reply is reported as failure with what 1; otherwise the
						// raw reply travels as msg.obj with what 0.
						if (back == null || back.equals("")) {
							mhandler.sendEmptyMessage(1);
						} else {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = back;
							mhandler.sendMessage(msg);
						}
					}
				}).start();

			}
		});
		pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the whole entity as the "id" extra, which putExtra accepts only because
				// GoodsEntity is Serializable or Parcelable.
				contrex.startActivity(new Intent(contrex, ShopPinLunActivity.class).putExtra("id", mDataItem));
			}
		});

	}

	/**
	 * Bound to the looper of the thread that built this view; case 0 parses a JSON reply with
	 * "code" and "msg", case 1 means an empty reply.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String msgs = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(msgs);
					if (obj != null) {
						// Code 1 adds one to the shown count, e.g. "12" becomes "13"; the server's
						// msg is toasted either way, and a missing key or non-JSON reply lands in
						// the catch.
						if (obj.getInt("code") == 1) {
							zancount.setText((Integer.parseInt(zancount.getText().toString().trim()) + 1) + "");
						}
						ShowToast(obj.getString("msg"));

					}
				} catch (JSONException e) {
					ShowToast("点赞失败！");
				}

				break;
			case 1:
				ShowToast("点赞失败！");
				break;

			default:
				break;
			}
		}
	};

	public void ShowToast(String msg) {
		Toast.makeText(contrex, msg, Toast.LENGTH_SHORT).show();
	}

	private void getMSg() {
		// Only the first stored UserBean is used; its getI() value becomes userid.
		FinalDb db = FinalDb.create(mContext);
		List<UserBean> list = db.findAll(UserBean.class);
		UserBean bean = null;
		if (list != null && list.size() > 0) {
			bean = list.get(0);

		}
		if (bean != null) {
			userid = bean.getI();
		}
		// mContext must implement ITaskContext, or this cast throws ClassCastException.
		mModel = new GoodsModel((ITaskContext) mContext);

		// Sends the item id and quantity plus the current UserEntity's name, phone and address;
		// one of the two callbacks below reports the result.
		mModel.buyGoods(mDataItem.id, mDataItem.num, UserEntity.get().name, UserEntity.get().phone, UserEntity.get().addr, opentxt, opentxt,
				new com.mlj.framework.net.http.Callback<String>() {

					@Override
					public void onError(Entity<String> entity) {
						// -2: request was cancelled
						if (entity.getEntityStatus() != -2) {
							Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFinish(Entity<String> entity) {
						IParser<String> parser = entity.getParser();
						String msg = entity.getParsedData();
						// On success the parsed body is the order id, e.g. "1024" becomes 1024L,
						// which is passed on to MessageListActivity2 started for result 110; a
						// non-numeric body makes Long.valueOf throw NumberFormatException.
						if (parser.getIsOk()) {
							long orderId = Long.valueOf(msg);
							Intent intent = new Intent(mContext, MessageListActivity2.class);
							intent.putExtra("order_id", orderId);
							intent.putExtra("userid", userid);
							intent.putExtra("goods_name", mDataItem.title);
							if (mContext instanceof Activity) {
								((Activity) mContext).startActivityForResult(intent, 110);
							}

						} else {
							// Failure shows the server's text, or a default message when it is
							// empty.
							if (TextUtils.isEmpty(msg)) {
								msg = "提交失败";
							}
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						}
					}

				});

	}

}
