/*
 * Binds one forum post to a list row: title, author, reply count, like count, relative time and a
 * strip of thumbnails built from the comma-separated pic field. Tapping a thumbnail, the thumbnail
 * strip, the title or the row opens ForumActivity for a result with the entity, openurl and
 * opentxt. The like button runs Utils.ZanShop on a background thread and posts the reply to a
 * Handler on the thread that created this item. That Handler parses the JSON, bumps the shown
 * count on code 1 and toasts the server message.
 */
package com.garleto.near.app.view.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garleto.near.app.activity.goods.ForumActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.utils.TimeStrUtil;
import com.garleto.near.utils.Utils;
import com.tordanor.NewFeedbackActivity;
import com.mlj.framework.widget.base.MLinearLayout;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumListItem extends MRelativeLayout<GoodsEntity> {

	public ForumListItem(Context context) {
		super(context);
	}

	private com.mlj.framework.widget.base.MRelativeLayout parent;
	private MTextView tvname, tvauthor, tvdistance,zancount,pinluntime;
	private Button zan;
	private MLinearLayout imggv;
	/**
	 * Set only by the three-argument constructor; ShowToast, thumbnail inflation and getMSg all
	 * use it, so items should be built with that constructor.
	 */
	private Context contrex;
	private String openurl;
	private String opentxt;
	/**
	 * Set once thumbnails have been added, so rebinding this view does not append the same
	 * pictures again.
	 */
	private boolean isload = false;

	public ForumListItem(Context context, String openurl, String opentxt) {
		super(context);
		this.openurl=openurl;
		this.opentxt=opentxt;
		this.contrex = context;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_goods_listitem2;
	}

	@Override
	protected void onFindView() {
		parent = (com.mlj.framework.widget.base.MRelativeLayout) findViewById(R.id.parent);
		tvname = (MTextView) findViewById(R.id.tvname);
		tvauthor = (MTextView) findViewById(R.id.tvauthor);
		tvdistance = (MTextView) findViewById(R.id.tvdistance);
		zancount = (MTextView) findViewById(R.id.zancount);
		zan = (Button) findViewById(R.id.zan);
		pinluntime = (MTextView) findViewById(R.id.pinluntime);
		imggv = (MLinearLayout) findViewById(R.id.imggv);
	}

	@Override
	protected void onBindListener() {

	}
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String msgs=(String) msg.obj;
				try {
					JSONObject obj=new JSONObject(msgs);
					if(obj!=null){
						// Code 1 counts as a successful like, so a shown count of 5 becomes 6; the
						// server's msg is toasted whatever the code.
						if(obj.getInt("code")==1){
						zancount.setText((Integer.parseInt(zancount.getText()
	                    .toString().trim())+1)+"");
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
			
		};
		
	};

	@Override
	public void onApplyTheme(String skinId) {

	}

	@Override
	protected void onApplyData() {
		tvname.setText(mDataItem.title);
		tvauthor.setText(mDataItem.name);
		tvdistance.setText(mDataItem.bbsnum);
		// A star count of zero or less leaves the like count text as the layout or an earlier bind
		// set it.
		if (mDataItem.star>0) {
			zancount.setText(""+mDataItem.star);
		}
     	if (mDataItem.pic != null && mDataItem.pic.length() > 0) {
			if (!isload) {
				// pic holds comma-separated image URLs, and each URL gets its own inflated
				// img_grid_item in the strip.
				String[] strs = mDataItem.pic.split("\\,");
				for (int i = 0; i < strs.length; i++) {
					View v = LayoutInflater.from(contrex).inflate(
							R.layout.img_grid_item, null);
					MThumbImageView img = (MThumbImageView) v
							.findViewById(R.id.pic);
					img.setImageUrl(strs[i]);
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Context context = v.getContext();
							if (context instanceof Activity) {
								Activity activity = (Activity) context;
								// Every launch from this row uses request code 110.
								Intent intent = new Intent(context, ForumActivity.class);
								intent.putExtra("item", mDataItem);
								intent.putExtra("openurl", openurl);
								intent.putExtra("opentxt", opentxt);
								activity.startActivityForResult(intent, 110);
							}
						}
					});
					isload = true;
					imggv.addView(v);
				}
			}
		} else {
			imggv.setVisibility(GONE);
		}
     	imggv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = v.getContext();
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						Intent intent = new Intent(context, ForumActivity.class);
						intent.putExtra("item", mDataItem);
						intent.putExtra("openurl", openurl);
						intent.putExtra("opentxt", opentxt);
						activity.startActivityForResult(intent, 110);
					}
				}
			});
		pinluntime.setText(TimeStrUtil.timeLogic(mDataItem.time));
		tvname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					Intent intent = new Intent(context, ForumActivity.class);
					intent.putExtra("item", mDataItem);
					intent.putExtra("openurl", openurl);
					intent.putExtra("opentxt", opentxt);
					activity.startActivityForResult(intent, 110);
				}
			}
		});
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					Intent intent = new Intent(context, ForumActivity.class);
					intent.putExtra("item", mDataItem);
					intent.putExtra("openurl", openurl);
					intent.putExtra("opentxt", opentxt);
					activity.startActivityForResult(intent, 110);
				}
			}
		});
		zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
						// The network call runs off the main thread; a null or empty reply sends
						// message 1, and any other reply is handed to the handler as message 0.
						new Thread(new Runnable() {

							@Override
							public void run() {
								String msg=Utils.ZanShop(mDataItem.id);
								if (msg!=null&&!msg.equals("")) {
									  Message ms=new Message();
						               ms.what=0;
						               ms.obj=msg;
						               mhandler.sendMessage(ms);
								}else{
									mhandler.sendEmptyMessage(1);
								}
								
							}
						}).start();
			}
		});
	}
	
	private void getMSg(){
		// Fetches a reply whose code field must parse as a long, which becomes the orderId extra
		// for NewFeedbackActivity.
		String response=Utils.getLiaoType(mDataItem.type1, mDataItem.id);
		try {
			JSONObject obj=new JSONObject(response);
			if(obj!=null){
				// contrex must be an Activity; a failed cast, bad JSON or a non-numeric code all
				// land in the catch and toast a connection failure.
				Activity activity=(Activity) contrex;
			String code=obj.getString("code");	
			Intent intent=new Intent();
	        intent.setClass(contrex,NewFeedbackActivity.class)
	              .putExtra("orderId", Long.parseLong(code))
	              .putExtra("header", "附近的人");

	    activity.startActivityForResult(intent, 110);

	           }
		} catch (Exception e) {
			ShowToast("连接对方失败！");
		}	
	}

	public void ShowToast(String msg) {
		Toast.makeText(contrex, msg, Toast.LENGTH_SHORT).show();
	}

}
