/*
 * Renders one large goods entry in a list and routes its taps. onFindView caches the child views,
 * then onApplyData fills them from mDataItem and attaches click handlers to the picture, its
 * container and the zan and pinglun buttons. A picture tap opens a web page, a chat screen via
 * getMSg, or GoodsActivity, chosen by the opentxt string. The zan tap calls Utils.ZanShop on a
 * worker thread and passes the reply to mhandler, which updates the counter and shows a toast.
 */
package com.garleto.near.app.view.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garleto.near.app.activity.goods.GoodsActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.utils.Utils;
import com.tordanor.NewFeedbackActivity;
import com.tordanor.ShopPinLunActivity;
import com.tordanor.WebActivity;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BigGoodListItem extends MRelativeLayout<GoodsEntity>
{
	private MTextView tvname;
	private MTextView jianjie;
	private MThumbImageView pic;
	private MTextView tvdistance;
	private MTextView zancount;
	private MTextView tvstar;
	private com.mlj.framework.widget.base.MRelativeLayout llpic;
	private Button zan;
	private Button pinglun;
	/**
	 * Context used to start activities and show toasts; set by the three-argument constructor and
	 * replaced by the clicked view's context in the K2 and K1 branches.
	 */
	private Context contrex;
	/**
	 * openurl and opentxt are forwarded to GoodsActivity as extras, and opentxt also selects which
	 * screen a picture tap opens.
	 */
	private String openurl;
	private String opentxt;
	
	public BigGoodListItem(Context context)
	{
		super(context);
	}
	public BigGoodListItem(Context context,String openurl,String opentxt)
	{
		super(context);
		this.openurl=openurl;
		this.opentxt=opentxt;
		contrex = context;
	}
	@Override
	protected int getLayoutResId()
	{
		return R.layout.view_biggoods_listitem; 
	}

	@Override
	protected void onFindView()
	{
		llpic=(com.mlj.framework.widget.base.MRelativeLayout)findViewById(R.id.llpic);
		tvname=(MTextView)findViewById(R.id.tvname);
		pic=(MThumbImageView)findViewById(R.id.pic);
		tvstar = (MTextView)findViewById(R.id.tvstar);
		tvdistance = (MTextView)findViewById(R.id.tvdistance);
		jianjie = (MTextView)findViewById(R.id.jianjie);
		zancount = (MTextView)findViewById(R.id.zancount);
		zan = (Button)findViewById(R.id.zan);
		pinglun=(Button)findViewById(R.id.pinglun);
	}

	@Override
	protected void onBindListener()
	{
		
	}

	@Override
	public void onApplyTheme(String theme)
	{
		
		
	}

	@Override
	protected void onApplyData()
	{

		tvname.setText(mDataItem.title);
		// Removing "_80" changes a URL such as "a_80.jpg" into "a.jpg"; a null URL is passed on as
		// null.
		pic.setImageUrl(mDataItem.pic == null ? null : mDataItem.pic.replace("_80", ""));
		zancount.setText(mDataItem.star + "");
		tvdistance.setText(mDataItem.distance);
		jianjie.setText(mDataItem.jianjie);
		// A missing or empty bbsnum is shown as 0.
		if (mDataItem.bbsnum==null||mDataItem.bbsnum.equals("")) {
			tvstar.setText("0");
		} else{
		tvstar.setText(mDataItem.bbsnum);
		}
		
		pic.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Context context = v.getContext();
				if (context instanceof Activity)
				{
					// K2 is tested before K1, so an opentxt containing both opens the web page.
					// Both branches first store the clicked context in contrex, which getMSg and
					// ShowToast then use.
					if (opentxt.contains("K2")) {
						contrex=context;
						Intent intent = new Intent(contrex,WebActivity.class);
						intent.putExtra("title", mDataItem.title);
						intent.putExtra("url", mDataItem.content);
						contrex.startActivity(intent);
					}else
					if (opentxt.contains("K1")) {
						contrex=context;
						getMSg();
					}else {
					
						// Default branch: opens GoodsActivity for a result with request code 110.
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
		// Same routing as the picture tap, so a tap anywhere on the container behaves alike.
		llpic.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Context context = v.getContext();
				if (context instanceof Activity)
				{
					if (opentxt.contains("K2")) {
						contrex=context;
						Intent intent = new Intent(contrex,WebActivity.class);
						intent.putExtra("title", mDataItem.title);
						intent.putExtra("url", mDataItem.content);
						contrex.startActivity(intent);
					}else
					if (opentxt.contains("K1")) {
						contrex=context;
						getMSg();
					}else {
					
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
		zan.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Utils.ZanShop runs off the UI thread; its reply reaches mhandler as message 0
				// with the text, or as message 1 when it is null or empty.
				new Thread(new Runnable(){

					@Override
					public void run() {
						String back = Utils.ZanShop(mDataItem.id);
						if (back!=null&&!back.equals("")) {
							Message msg=new Message();
							msg.what=0;
							msg.obj=back;
							mhandler.sendMessage(msg);
						}else {
							mhandler.sendEmptyMessage(1);
						}
						
					}
					
				}).start();
			}
		});
		pinglun.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The whole GoodsEntity goes in the id extra, which compiles only because it
				// matches a Parcelable or Serializable putExtra overload.
				contrex.startActivity(new Intent(contrex, ShopPinLunActivity.class).putExtra("id",mDataItem));
				
			}
		});
	}
	
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that builds this
	 * view, so handleMessage runs there and can update zancount.
	 */
	private Handler mhandler=new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String msgs = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(msgs);
					if (obj!=null) {		
						// Code 1 increments the shown count, e.g. "5" becomes "6"; the server's
						// msg is shown either way. A reply that is not JSON or lacks code or msg
						// shows the failure toast.
						if (obj.getInt("code")==1) {
							zancount.setText(Integer.parseInt(zancount.getText().toString().trim())+1+"");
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
	/**
	 * Calls Utils.getLiaoType on the calling thread, parses the reply's code as a long and opens
	 * NewFeedbackActivity with it as orderId, request code 110. Any exception, such as a non-JSON
	 * reply or a non-numeric code, ends in a failure toast.
	 */
	private void getMSg()
	{
		String response=Utils.getLiaoType(mDataItem.type1, mDataItem.id);
		 try {
			 JSONObject obj=new JSONObject(response);
			 if (obj!=null) {
				 Activity activity = (Activity) contrex;
				 String code=obj.getString("code");
				 
				 Intent intent = new Intent();  
				    intent.setClass(contrex, NewFeedbackActivity.class)
				    		.putExtra("orderId", Long.parseLong(code))
				    		.putExtra("header", "附近的人");
				    activity.startActivityForResult(intent, 110);  
			}
			 }catch (Exception e) {
				 
				 ShowToast("连接对方失败！");
			}
		 
	}
	public void ShowToast(String msg){

	    Toast.makeText(contrex, msg, Toast.LENGTH_SHORT).show();
	}
}
