/*
 * Runs the signed-in user's account screen. It shows the user's name and avatar from UserEntity,
 * and an id and an amount from the first cached UserBean, which onLoad refreshes over HTTP and
 * saves back. Button clicks route through btnClick to other screens, a feedback chat or the share
 * flow. In the share flow, load fetches a title and URL, ShowShareDialog lets the user pick a
 * platform, and Share hands the text to ShareSDK. The ShareSDK callbacks post a Message through
 * UIHandler to handleMessage, and a success makes SharePost report the platform stored in key.
 * Returning from UpdateInfoActivity with request 1003 reloads the profile through LoadUserInfo.
 */
package com.garleto.near.app.activity.my;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.md.near.m.adapter.MainIconAdapter;
import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.MoreBean;
import cc.md.near.m.bean.PostBean;
import cc.md.near.m.bean.UserBean;
import cc.md.near.m.util.PingRequest;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garleto.near.activity.PhotoChooserActivity;
import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.UserInfoModel;
import com.garleto.near.app.view.UploadIcon;
import com.garleto.near.utils.StringUtils;
import com.tordanor.MoreActivity;
import com.tordanor.NewFeedbackActivity;
import com.tordanor.PhoneActivity;
import com.tordanor.WebActivity;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MTextView;
import com.belrizo.xsjzb333.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import zline.lane.LaneHttp;

/**
 * 菜单第二项：我的展示
 **/
public class ShowDropDown extends SectActivity implements PlatformActionListener, Handler.Callback{
	/**
	 * Each ViewInject binds the field to the layout view with that id; where click names btnClick,
	 * taps on that view land in btnClick's switch.
	 */
	@ViewInject(click = "btnClick", id = R.id.more_btn_1_flag)
	Button btn_1_flag;
	@ViewInject(click = "btnClick", id = R.id.more_btn_2_bdsj)
	Button more_btn_2_bdsj;
	@ViewInject(click = "btnClick", id = R.id.more_btn_2_cz)
	Button more_btn_2_cz;
	@ViewInject(click = "btnClick", id = R.id.more_btn_2_feedback)
	Button more_btn_2_feedback;
	@ViewInject(click = "btnClick", id = R.id.more_btn_2_share)
	Button more_btn_2_share;
	@ViewInject(click = "btnClick", id = R.id.more_btn_5_about)
	Button btn_5_about;

	@ViewInject(id = R.id.main_tv_account_name)
	TextView tv_account_name;
	@ViewInject(id = R.id.main_tv_account_price)
	TextView tv_account_price;
	
	/**
	 * Filled in onCreate from the first cached UserBean; stays empty when the local table has no
	 * rows.
	 */
	String userid="";
	/**
	 * Set by Share to the label of the platform just chosen, and read later by SharePost, so it
	 * always reflects the most recent pick.
	 */
	private String key = "";
	
	@ViewInject(id = R.id.infoRelayout)
	RelativeLayout infoRelayout;
	@ViewInject(click = "btnClick",id = R.id.infoLayout)
	Button infoLayout;
	@ViewInject(click = "btnClick",id = R.id.pushLayout)
	Button pushLayout;
	@ViewInject(click = "btnClick",id = R.id.caiwuLayout)
	Button caiwuLayout;
	
	
	@ViewInject(id = R.id.tvname)
	MTextView tvName;
	
	
	@ViewInject(id = R.id.imgpic0)
	UploadIcon imgpic0;
	
	
	/**
	 * Created lazily on the first LoadUserInfo call and reused after that.
	 */
	private UserInfoModel mModel;
	
	
	/**
	 * shareTitle and ShareUrl are filled by load from the server's details field; the grid click
	 * joins them into the share text, and Share also uses ShareUrl as the link.
	 */
	private String shareTitle = "";
	private String ShareUrl = "";
	/**
	 * Built on the first ShowShareDialog call; later calls show the same window again.
	 */
	private PopupWindow window = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more2_layout);
		
		// Only the first row is read; a null or empty list leaves userid at "".
		FinalDb db = FinalDb.create(this);
		List<UserBean> list = db.findAll(UserBean.class);
		UserBean userBean = null;
		if (list != null && list.size() > 0) {
			userBean = list.get(0);
		}

		if (userBean != null) {
			userid = userBean.getI();
		}
		
		// Name and avatar come from the UserEntity singleton and StringUtils, not from the
		// database row above.
		tvName.setText(UserEntity.get().name);
		imgpic0.setImageUrl(StringUtils.getUserI(this));

	}
	
	
	/**
	 * Starts the chooser with request 1001 and compression settings from the inherited
	 * compressPhoto methods; onActivityResult takes no action for 1001.
	 */
	protected void getPhoto() {
		//相片获取控件
		try {
			Intent intent = new Intent(this, PhotoChooserActivity.class);
			intent.putExtra("crop", false);
			intent.putExtra("compress", compressPhoto());
			intent.putExtra("compresswidth", compressPhotoWidth());
			intent.putExtra("compressheight", compressPhotoHeight());
			intent.putExtra("compressfilesize", compressPhotoFileSize());
			startActivityForResult(intent, 1001);
		} catch (ActivityNotFoundException e) {
			// When no activity can handle the intent, the error is only printed and no result
			// comes back.
			System.out.println("err:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//APP 修改信息更新回调
		if (requestCode == 1003 && resultCode == RESULT_OK) {
			try {
				LoadUserInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
    //加载用户信息
	private void LoadUserInfo() {
		// The progress dialog opens before the request, and both onFinish and onError dismiss it.
		ShowPro("加载中……");
		if (mModel == null) {
			// The activity is passed as the task context only when it implements ITaskContext;
			// otherwise the model gets null.
			ITaskContext context = (this instanceof ITaskContext) ? (ITaskContext) this : null;
			mModel = new UserInfoModel(context);
		}
		mModel.getMyInfo(new Callback<UserEntity>() {
			@Override
			public void onFinish(Entity<UserEntity> entity) {
				dimissPro();
				IParser<UserEntity> parser = entity.getParser();

				if (parser.getIsOk()) {
					UserEntity userentity = entity.getParsedData();
					if (userentity != null) {
						// Copies the parsed fields into the shared singleton and persists them,
						// then refreshes the views; the return skips the failure toast.
						UserEntity.get().clone(userentity);
						UserEntity.get().save();
						
						tvName.setText(UserEntity.get().name);
						imgpic0.setImageUrl(StringUtils.getUserI(ShowDropDown.this));
						return;
					}
				}

				// Reached when the parser reports failure or the parsed data is null.
				Toast.makeText(ShowDropDown.this, "取得个人信息失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Entity<UserEntity> entity) {
				dimissPro();

				// Status -2 suppresses the toast; any other error status shows it.
				if (entity.getEntityStatus() != -2) {
					Toast.makeText(ShowDropDown.this, "取得个人信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
    //相关功能点击事件
	public void btnClick(View v) {
		// intent carries the clicked view's id and is used by the help and business cases; intent3
		// gets a title and url for the recharge and make-app pages.
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("id", v.getId());
		
		Intent intent3 = new Intent(this, WebActivity.class);
		
		switch (v.getId()) {
		case R.id.infoLayout://个人信息
			startActivity(UpdateInfoActivity.class);
			break;
		case R.id.pushLayout://发布信息
			startActivity(PublishListActivity.class);
			break;
		case R.id.caiwuLayout://财务信息
			startActivity(BillListActivity.class);
			break;
		case R.id.more_btn_2_cz://充值
			intent3.putExtra("title", "充值");
			intent3.putExtra("url", "http://pay.nearapp.example/android/recharge_app1.htm");
			startActivity(intent3);
			break;
		case R.id.more_btn_1_flag://百度定位
			Intent intent2 = new Intent(this, BaiduMapActivity.class);
			intent2.putExtra("baidumap_showonly", false);
			// The map screen is started with request 1002, but onActivityResult does nothing for
			// that code.
			startActivityForResult(intent2, 1002);
			break;
		case R.id.more_btn_2_bdsj://制作APP
			intent3.putExtra("title", "制作APP");
			intent3.putExtra("url", "http://my.nearapp.example/android/add_app.htm");
			startActivity(intent3);
			break;
		case R.id.more_btn_2_feedback://信息反馈
			FeedBack();
			break;
		case R.id.more_btn_2_share://推荐给朋友
			load(v);
			break;
		case R.id.more_btn_5_about://关于附近
			startActivity(MoreActivity.class);
			break;
		case R.id.more_btn_3_help://使用帮助
			intent.putExtra("title", "使用帮助");
			startActivity(intent);
			break;
			
		case R.id.more_btn_4_bussness://商务合作
			intent.putExtra("title", "商务合作");
			startActivity(intent);
			break;
		case R.id.more_btn_6_phone://客服热线
			startActivity(PhoneActivity.class);
			break;
		default:
			break;
		}
	}
	
	//我的-分享加载
	private void load(View v){
		httpGet(PingRequest.con("more&type=share", "more"), true, new LaneHttp.HttpCallback() {
			public void callback(String rsp, boolean format) {
				if(rsp != null){
					rsp = rsp.replace("[", "").replace("]", "");
				}
				MoreBean typeBeans = httpFormat(rsp, MoreBean.class);
				if(typeBeans != null){
					rsp = URLDecoder.decode(rsp).replace("[", "").replace("]", "").trim();
					try {
						JSONObject obj = new JSONObject(rsp);
						if (obj != null) {
							String[] detials = obj.getString("details").split("\\,");
							if(detials.length > 0){
								shareTitle = detials[0];
								ShareUrl = detials[1];
								if(!ShareUrl.startsWith("http")){
									ShareUrl = "http://"+ShareUrl;
								}
								ShowShareDialog();
							}
						};
					} catch (Exception e) {
						ShowToast("分享失败！");
					}
				}
			}
		});
	}
	
	//分享提示弹出框
	private void ShowShareDialog(){
		// The grid position is passed straight to Share as its type, so the order of
		// StringUtils.getShareIcons must match Share's cases 0 to 4.
		View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popmenu, null);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		GridView grid = (GridView) view.findViewById(R.id.gridview);
		
		MainIconAdapter adapter = new MainIconAdapter(this, StringUtils.getShareIcons());
		grid.setAdapter(adapter);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
				String shareTxt =  shareTitle + ShareUrl;
				Share(shareTxt, position);
				window.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		if (window == null) {
			// The window is focusable, and a background drawable is set so that touches outside it
			// dismiss the popup.
			window = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			// 设置动画效果
			window.setAnimationStyle(R.style.popuStyle);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		 window.showAtLocation(findViewById(R.id.main_layout), Gravity.BOTTOM, 0, 0);
	}
	
	
	//启动分享
	public void Share(String text,int type){
		// Every platform gets the same text-type params, title, text and URL; cases 0 and 4 add
		// their own extras.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setTitle("附近分享");
		sp.setText(text);
		
		//扩展属性
		sp.setUrl(ShareUrl);
		
		Platform plat = null;
		// A type outside 0 to 4 picks no platform, leaves key unchanged and shares nothing.
		switch (type) {
		case 0: {
			key = "朋友圈";
			plat = ShareSDK.getPlatform(this, WechatMoments.NAME);
			// Moments attaches a PNG copy of the launcher icon written to external storage; if
			// that copy fails, the share goes out without an image.
			try {
				sp.setImagePath(getImagePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
					
			plat.setPlatformActionListener(this);
			plat.share(sp);
		}
			break;
		case 1:
		{
			key = "微信";
			plat = ShareSDK.getPlatform(this, Wechat.NAME);
			plat.setPlatformActionListener(this);
			plat.share(sp);
		}
			break;
		case 2:
		{
			key = "微博";
			plat = ShareSDK.getPlatform(SinaWeibo.NAME);
			plat.setPlatformActionListener(this);
			plat.share(sp);
		}
			break;
		case 3:
		{
			key = "QQ";
			plat = ShareSDK.getPlatform(QQ.NAME);
			plat.setPlatformActionListener(this);
			plat.share(sp);
		}
			break;
		case 4:
		{
			key = "QQ空间";
			// QZone gets a remote image, and its title link and site link both point to ShareUrl.
			sp.setImageUrl("http://rdsoft.nearapp.example/ic_launcher.png");
			sp.setTitleUrl(ShareUrl); // 标题的超链接
			sp.setSite("附近");
			sp.setSiteUrl(ShareUrl);
			plat = ShareSDK.getPlatform(QZone.NAME);
			plat.setPlatformActionListener(this);
			plat.share(sp);
		}
			break;
		default:
			break;
		}
	}
	
	private String getImagePath() throws IOException{ 
		// Each call writes a new file, named by the current time in milliseconds, at the external
		// storage root.
		String path = Environment.getExternalStorageDirectory()+"/"+String.valueOf(new Date().getTime())+".png";
		try {
			InputStream finput = getResources().openRawResource(R.drawable.ic_launcher);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(path)));
			BufferedInputStream bis = new BufferedInputStream(finput);

			try {
				int len = 0;    
				byte[] buff = new byte[20 * 1024];    

				// Copies in 20 KB chunks and stops when read returns -1 at the end of the stream.
				while ((len = bis.read(buff)) > 0) {    
					bos.write(buff, 0, len);    
				}

				bos.flush();    
			} finally {
				// The finally block closes both streams even if the copy throws; the outer catch
				// rewraps any failure, including failure to open, as an IOException.
				bos.close();    
				bis.close();
			}
		} catch (Exception e) {
			throw new IOException(e);
		} 
		return path;
	}
	
	
	//信息反馈界面
	private void FeedBack(){
		ShowPro("正在连接客服……");
		// The response's code field is parsed as a long and passed as orderId to
		// NewFeedbackActivity; bad JSON, a missing code or a non-numeric value shows the failure
		// toast instead.
		httpGet(PingRequest.con("chat_service","chat_service"), false, new LaneHttp.HttpCallback() {
			public void callback(String rsp, boolean format) {
				dimissPro();
				try {
					JSONObject obj = new JSONObject(rsp);
					if (obj != null) {
						String code = obj.getString("code");
						
						Intent intent1 = new Intent();
						intent1.setClass(ShowDropDown.this, NewFeedbackActivity.class).
						putExtra("orderId", Long.parseLong(code));
						startActivity(intent1);
					}
				} catch (Exception e) {
					ShowToast("连接客服失败！");
				}
			}
		});
		
	}

	@Override
	public void onListener() {
		// Picking a photo on the avatar opens UpdateInfoActivity with 1003, the same as tapping
		// the info row, so both paths end in LoadUserInfo on success.
		imgpic0.setNameId(StringUtils.getParamPc());
		imgpic0.setActionListener(new UploadIcon.IActionListener() {
			
			@Override
			public void onPickPhoto() {
				Intent intent = new Intent(ShowDropDown.this, UpdateInfoActivity.class);
				startActivityForResult(intent, 1003);
			}
			
		});
		
		infoRelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowDropDown.this, UpdateInfoActivity.class);
				startActivityForResult(intent, 1003);
			}
		});
		
		
	}
	
	@Override
	public void onLoad() {
		// Shows the cached row right away, then requests fresh info; a parsed reply updates the
		// views and is saved. db is final so the callback can use it.
		final FinalDb db = FinalDb.create(this);
		List<UserBean> list = db.findAll(UserBean.class);
		UserBean userBean = null;
		if (list != null && list.size() > 0) {
			userBean = list.get(0);
		}

		if (userBean != null) {
			writeToUser(userBean);
		}
		httpGet(PingRequest.con("info", "info"), false, new LaneHttp.HttpCallback() {
			public void callback(String rsp, boolean format) {
				UserBean userBean = httpFormat(rsp, UserBean.class);
				if (userBean != null) {
					writeToUser(userBean);
					db.save(userBean);
				}
			}
		});
	}
	
	public void writeToUser(UserBean userBean) {
		// Shows the getI value, the same field onCreate stores in userid.
		tv_account_name.setText(userBean.getI());
		String message = userBean.getP() + "元";
		SpannableString msp = new SpannableString(message);
		// Colors only the amount and leaves the trailing "元" in the default color; for "12.5" the
		// message is "12.5元" and the span covers positions 0 to 4.
		int index = message.indexOf(userBean.getP());
		int len = userBean.getP().length();
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange2)), index, index + len,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_account_price.setText(msp);
	}


	@Override
	public boolean handleMessage(Message msg) {
		actionToString(msg.arg2);
		// arg1: 1 成功, 2 失败, 3 取消
		switch(msg.arg1) {
			case 1:
			{
				// 成功
				SharePost();
			} break;
			default:
				break;
		}
		return false;
	}
	
	//分享成功请求
	private void SharePost(){
		// Reports with a fixed id of 0 and the label of the last platform chosen; the same string
		// is passed as both arguments to con2.
		String url = "share_submit&id=0&key="+key;
		httpGet(PingRequest.con2(url, url), false, new LaneHttp.HttpCallback() {
			public void callback(String rsp, boolean format) {
				PostBean post = httpFormat(rsp, PostBean.class);
				if(post != null){
					post.getCode();
					ShowToast(post.getMsg());
				}
			}
		});
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each ShareSDK callback packs the outcome in arg1 and the action in arg2, and sends the
		// message through UIHandler to handleMessage.
		Message msg = new Message();
		msg.arg1 = 3; 
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1; 
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		// Unlike onCancel and onComplete, the error message carries no platform in obj.
		Message msg = new Message();
		msg.arg1 = 2; 
		msg.arg2 = action;
		System.out.println("er:"+t.getMessage());
		UIHandler.sendMessage(msg, this);
	}
	
	/**
	 * Maps ShareSDK Platform action constants to their names; any other value gives "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
			case Platform.ACTION_AUTHORIZING: return "ACTION_AUTHORIZING";
			case Platform.ACTION_GETTING_FRIEND_LIST: return "ACTION_GETTING_FRIEND_LIST";
			case Platform.ACTION_FOLLOWING_USER: return "ACTION_FOLLOWING_USER";
			case Platform.ACTION_SENDING_DIRECT_MESSAGE: return "ACTION_SENDING_DIRECT_MESSAGE";
			case Platform.ACTION_TIMELINE: return "ACTION_TIMELINE";
			case Platform.ACTION_USER_INFOR: return "ACTION_USER_INFOR";
			case Platform.ACTION_SHARE: return "ACTION_SHARE";
			default: {
				return "UNKNOWN";
			}
		}
	}
}
