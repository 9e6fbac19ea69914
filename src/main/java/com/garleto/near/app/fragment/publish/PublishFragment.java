/*
 * Collects a listing form (title, prices, quantity, phone, address, content, two map points, five
 * photos, an ad image and an optional uploaded file URL) and sends it through
 * PublishModel.publish. onFindView reads mPublishItem, mPublishType and opentxt, so setParam has
 * to run before the view is built. Child activities report back through onActivityResult by
 * request code: 901 for the type picker, 1002 for the map and 1 for a file URI. onResume refills
 * phone, address and locations from stored user data unless the user has changed them, using each
 * view's tag as the marker. A background upload reports to the UI through mhandler, and a
 * successful publish ends in reset, which clears the form and applies the defaults again.
 */
package com.garleto.near.app.fragment.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.md.near.m.util.PingRequest;
import cc.md.near.m.util.UserInfo;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.activity.publish.PublishTypeActivity;
import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.PublishModel;
import com.garleto.near.app.view.PhotoChooser;
import com.garleto.near.app.view.PhotoChooser2;
import com.garleto.near.fragment.PhotoChooserFragment;
import com.garleto.near.utils.CallbackBundle;
import com.garleto.near.utils.OpenFileDialog;
import com.garleto.near.utils.Utils;
import com.garleto.near.utils.uploadImgUtils;
import com.garleto.near.widget.TitleBar;
import com.tordanor.WebActivity;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.mlj.framework.widget.base.MScrollView;
import com.mlj.framework.widget.base.MTextView;
import com.belrizo.xsjzb333.R;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import zline.lane.LaneBase;
import zline.lane.LaneHttp;
import zline.lane.LaneInst;

public class PublishFragment extends PhotoChooserFragment {
	/**
	 * 视图
	 */
	private MScrollView svContent;
	private View vwLocation_P;
	private View vwLocation_S;
	private MTextView tvLocation_P;
	private MTextView tvLocation_S;
	private View vwType;
	private MTextView tvType;
	private PhotoChooser[] uvPhoto;
	private PhotoChooser2 showAdImg;
	private MEditText tvTitle;
	private MEditText tvPrice2;
	private MEditText tvPrice;
	private MEditText tvNum;
	private MEditText tvPhone;
	private MEditText tvAddress;
	private MEditText tvContent;
	private MButton btnPublish;
	private MTextView PicHint;
	private TextView btnpublishgz;
	private MEditText tvadurl;
	private MEditText tvjianjie;
	private MButton btnUpload;
	TitleBar titleBar;
	/**
	 * Help page address filled by LoadPushUrl; request 1 in onActivityResult also writes a
	 * resolved file path here.
	 */
	private String url = "";
	private String adimage = "";
	/**
	 * Set from message 5 of mhandler; while non-empty, postPublish sends it in place of the typed
	 * content, and reset empties it.
	 */
	private String uploadUrl = "";
	private String name,item,opentxt;
	private int mGoodId;
	/**
	 * 数据
	 */
	private PublishModel mModel;

	private PublishTypeEntity mPublishType;
	private PublishItemEntity mPublishItem;

	private GeoPoint mGeoPoint_P;
	private GeoPoint mGeoPoint_S;
	/**
	 * Tells onActivityResult which point a map result belongs to: 0 for the _P point, anything
	 * else for the _S point.
	 */
	private int locationIndex;
	
	
	/**
	 * Built with no looper argument, so it binds to the looper of the thread that creates the
	 * fragment; UploadFile's worker thread posts here so btnUpload is only touched on that thread.
	 * Any message first ends the loading state, then what 5 stores the URL carried in obj and what
	 * 6 marks failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			gotoSuccessful();
			switch (msg.what) {
			case 5:
				gotoSuccessful();
				uploadUrl = (String) msg.obj;
				btnUpload.setText("上传成功！");
				break;
			case 6:
				btnUpload.setText("上传失败！");
				break;
			}
		};
	};

	/**
	 * Builds the item from the arguments, storing openurl as its type, and starts the type label
	 * as "全部类型" until the picker returns one; opentxt later drives setHide and is also sent with
	 * each publish.
	 */
	public void setParam(String name,String openurl, int mGoodId, String opentxt) {
		this.name = name;
		this.item = openurl;
		this.mGoodId = mGoodId;
		this.mPublishItem = new PublishItemEntity();
		this.mPublishItem.name = name;
		this.mPublishItem.type = item;
		this.mPublishItem.id = mGoodId;
		mPublishType = new PublishTypeEntity();
		mPublishType.name = "全部类型";	
		this.opentxt = opentxt;
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publish, container, false);
	}

	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);
		svContent = (MScrollView) rootView.findViewById(R.id.svcontent);
		vwLocation_P = rootView.findViewById(R.id.imglocproduct);
		vwLocation_S = rootView.findViewById(R.id.imglocsource);
		tvLocation_P = (MTextView) rootView.findViewById(R.id.tvlocproduct);
		tvLocation_S = (MTextView) rootView.findViewById(R.id.tvlocsource);
		vwType = rootView.findViewById(R.id.F1);
		tvType = (MTextView) rootView.findViewById(R.id.tvtype);
		uvPhoto = new PhotoChooser[5];
		uvPhoto[0] = (PhotoChooser) rootView.findViewById(R.id.imgpic0);
		uvPhoto[1] = (PhotoChooser) rootView.findViewById(R.id.imgpic1);
		uvPhoto[2] = (PhotoChooser) rootView.findViewById(R.id.imgpic2);
		uvPhoto[3] = (PhotoChooser) rootView.findViewById(R.id.imgpic3);
		uvPhoto[4] = (PhotoChooser) rootView.findViewById(R.id.imgpic4);

		showAdImg = (PhotoChooser2) rootView.findViewById(R.id.showAdImg);

		tvTitle = (MEditText) rootView.findViewById(R.id.tvtitle2);
		tvPrice2 = (MEditText) rootView.findViewById(R.id.F6y2);
		tvPrice = (MEditText) rootView.findViewById(R.id.F6x2);
		tvNum = (MEditText) rootView.findViewById(R.id.F6n2);
		tvPhone = (MEditText) rootView.findViewById(R.id.tvphone);
		tvAddress = (MEditText) rootView.findViewById(R.id.tvaddr);
		tvContent = (MEditText) rootView.findViewById(R.id.tvcontent);
		btnPublish = (MButton) rootView.findViewById(R.id.btnpublish);

		btnpublishgz = (TextView) rootView.findViewById(R.id.help);
		btnpublishgz.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		PicHint = (MTextView) rootView.findViewById(R.id.PicHint);
		PicHint.setText(Html.fromHtml("图片上传 (<font style=\"font-size:80%\" color=\"#bbbec6\">上传图片优先显示</font>)"));
		tvadurl = (MEditText) rootView.findViewById(R.id.tvadurl);
		tvjianjie = (MEditText) rootView.findViewById(R.id.tvjianjie);

		btnUpload = (MButton) rootView.findViewById(R.id.btnUpload);
		titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
		
		if(this.name != null) {
			tvType.setText(name);
		}

		all = (MRelativeLayout) rootView.findViewById(R.id.all);
		setHide(all,opentxt);

		// Overwrites the plain name set above with "item (type)", the same label that
		// onActivityResult and reset produce.
		tvType.setText(mPublishItem.name + " (" + mPublishType.name + ")");
	}
	MRelativeLayout all;
	// 隐藏 opentxt 中以 "|" 分隔列出的 R.id 名称对应的视图
	private void setHide(ViewGroup layout,String opentxt)
	  {
		// "%7c" is the URL-encoded pipe; it is decoded so the split below finds the names. Only
		// the lowercase form is replaced. Example: "tvadurl%7ctvjianjie" becomes
		// "tvadurl|tvjianjie", and both views are hidden.
		opentxt = opentxt.replaceAll("%7c", "|");
	    for (int i = 0; i < layout.getChildCount(); i++) {
	      View v = layout.getChildAt(i);
	      if ((v instanceof ViewGroup)) {
	        setHide((ViewGroup)v,opentxt);
	      } else {
	    	// For each leaf view, every listed name is looked up as a static R.id field by
	    	// reflection and the matching view under all is set GONE. A name with no such field,
	    	// or an id not found under all, throws and is skipped silently.
	    	String[] opentypes = opentxt.split("\\|");
	   	 	if(opentypes.length > 0) {
	   	 		for(int x =0;x <opentypes.length;x++) {
	   	 			 try{    
		   	 			Field field=R.id.class.getField(opentypes[x]);    
		   	 			int id=field.getInt(new R.id());
		   	            all.findViewById(id).setVisibility(View.GONE);
	   	            }catch(Exception e){ 
	   	            }
	   	 		}
	   	 	}
	      }
	    }
	  }
	
	@Override
	protected void onBindListener() {
		super.onBindListener();

		// 选择位置
		vwLocation_P.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation(0);
			}
		});
		vwLocation_S.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation(1);
			}
		});

		// 类型选择
		vwType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PublishTypeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("publish_item", mPublishItem);
				intent.putExtra("body", bundle);
				// Request code 901 is matched in onActivityResult, which reads the chosen
				// "publish_type".
				startActivityForResult(intent, 901);
			}
		});

		btnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postPublish();
			}
		});

		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// 使用帮助
		btnpublishgz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing opens until LoadPushUrl has filled url.
				if (!url.equals("")) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", "使用帮助");
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});

		for (int i = 0; i < uvPhoto.length; i++) {
			// Copied into a final local so each chooser reports its own slot; getPhoto later hands
			// that index back to setPhoto.
			final int index = i;
			uvPhoto[index].setActionListener(new PhotoChooser.IActionListener() {
				@Override
				public void onPickPhoto() {
					// 图片选择
					getPhoto(index);
				}
			});
		}

		showAdImg.setActionListener(new PhotoChooser2.IActionListener() {
			@Override
			public void onPickPhoto() {
				// 图片选择
				getPhoto(6);
			}
		});
		
		btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Icons keyed by the entry kinds OpenFileDialog shows, with the "" key as the
                    // icon for any other entry.
                    Map<String, Integer> images = new HashMap<String, Integer>();
                    // 设置各文件类型的图标
                    images.put(OpenFileDialog.sRoot, R.drawable.filedialog_root);   // 根目录图标
                    images.put("..", R.drawable.back);    //返回上一层的图标
                    images.put(".", R.drawable.folder);  //文件夹图标
                    images.put("", R.drawable.filedialog_root);  //其他图标
                    // The callback closes the dialog and starts UploadFile with the chosen path;
                    // dialogs is a field so the callback can reach it.
                    dialogs = OpenFileDialog.createDialog(v.getId(), getActivity(), "打开文件", new CallbackBundle() {
                            @Override
                            public void callback(Bundle bundle) {
                                    dialogs.dismiss();
                    	            String filepath = bundle.getString("path");
                    	            UploadFile(filepath);
                            }
                    }, ".*;", images);
                    dialogs.show();
            }
		});
	}
	
	 Dialog dialogs;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 901:
			if (resultCode == Activity.RESULT_OK && data != null) {
				mPublishType = (PublishTypeEntity) data.getSerializableExtra("publish_type");
				// A missing type leaves the current label unchanged; mPublishType still takes the
				// returned value.
				if (mPublishItem == null || mPublishType == null) {
					return;
				}
				tvType.setText(mPublishItem.name + " (" + mPublishType.name + ")");
			}
			break;
		case 1002:
			if (resultCode == Activity.RESULT_OK) {
				// Coordinates arrive as integers in millionths of a degree, the unit GeoPoint
				// takes. The view tag is left untouched, so setDefaultLocation can tell a picked
				// point from the default it last applied.
				int lat = data.getIntExtra("location_latitude", 0);
				int lon = data.getIntExtra("location_longitude", 0);
				if (locationIndex == 0) {
					tvLocation_P.setVisibility(View.VISIBLE);
					mGeoPoint_P = new GeoPoint(lat, lon);
				} else {
					tvLocation_S.setVisibility(View.VISIBLE);
					mGeoPoint_S = new GeoPoint(lat, lon);
				}
			}
			break;
		case 1:
        	Uri uri = data.getData();
        	url=Utils.getPath(getActivity(), uri);
		}
	}

	 /**
	  * Shows the loading state and uploads on a new thread. An empty returned URL or any exception
	  * posts what 6; otherwise what 5 carries the URL, and mhandler clears the loading state in
	  * both cases.
	  */
	 private void UploadFile(final String filePath) {
         gotoLoading();
         new Thread(new Runnable() {
                 @Override
                 public void run() {
                         try {
                                 String url = uploadImgUtils.UploadFile(filePath);
                                 if(!url.equals("")) {
                                 	Message msg = new Message();
                                 	msg.what = 5;
                                 	msg.obj = url;
                 	                mhandler.sendMessage(msg);
                                 } else {
                                 	mhandler.sendEmptyMessage(6);
                                 }
                         } catch (Exception e) {
                                 mhandler.sendEmptyMessage(6);
                         }
                 }
         }).start();
 }
	
	@Override
	protected void setPhoto(int index, Uri uri) {
		if (index == 6) {
			showAdImg.setPhoto(uri);
		} else {
			uvPhoto[index].setPhoto(uri);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LoadPushUrl();
	}
	
	public void httpGet(Map<String, String> params,
			boolean hasProgress, LaneHttp.HttpCallback httpCallback) {
		LaneBase laneBase = new LaneInst(getActivity());
		laneBase.httpGet(params, hasProgress, httpCallback);
	}

	public <T> T httpFormat(String jsonString, Class<T> clazz) {
		LaneBase laneBase = new LaneInst(getActivity());
		return laneBase.httpFormat(jsonString, clazz);
	}
	
	/**
	 * Becomes true inside the response callback, so later calls to LoadPushUrl send no new
	 * request.
	 */
	boolean isload = false;
	private void LoadPushUrl() {
		if(!isload) {
			httpGet(PingRequest.con("more&type=publish","more"),
					true, new LaneHttp.HttpCallback() {
						@Override
						public void callback(String response, boolean progress) {
							 isload = true;
							 String s = response;
							if (s != null) {
								// Square brackets are stripped so a one-element JSON array parses
								// as an object: [{"details":"x"}] becomes {"details":"x"}.
								// Brackets inside values are removed as well.
								s = s.replace("[", "").replace("]", "");
							}
							try { 
								JSONObject obj =  new JSONObject(s);
								if(obj!=null) {
									url = obj.getString("details");
									if(url.contains("http://") || url.contains("https://")) {
									} else {
										url = "http://" + URLDecoder.decode(url);
									}
								}
							} catch (Exception e) {
							}
						}
					});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setDefaultUserInfo();
		setDefaultLocation();
	}

	/**
	 * A view's tag holds the default point last applied. The default is applied again only when
	 * there is no tag yet or the tag still equals the current point, meaning the user has not
	 * picked another one. Stored coordinates with latitude or longitude exactly 0 are ignored.
	 * Example: 39.9 degrees becomes 39900000 in the GeoPoint.
	 */
	private void setDefaultLocation() {
		double latitude = UserInfo.getLatitude();
		double longitude = UserInfo.getLongitude();
		
		boolean isdefault_p = false;
		if(tvLocation_P.getTag() == null) {
			isdefault_p = true;
		} else {
			GeoPoint gp =(GeoPoint) tvLocation_P.getTag();
			if(gp != null && mGeoPoint_P !=null) {
				if(gp.getLatitudeE6() == mGeoPoint_P.getLatitudeE6() && gp.getLongitudeE6() == mGeoPoint_P.getLongitudeE6()) {
					isdefault_p = true;
				}
			}
		}
		if (latitude != 0.0d && longitude != 0.0d && isdefault_p) {
			tvLocation_P.setVisibility(View.VISIBLE);
			tvLocation_P.setTag(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
			mGeoPoint_P = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
		}
		
		
		boolean isdefault_s = false;
		if(tvLocation_S.getTag() == null) {
			isdefault_s = true;
		} else {
			GeoPoint gp =(GeoPoint) tvLocation_S.getTag();
			if(gp != null && mGeoPoint_S !=null) {
				if(gp.getLatitudeE6() == mGeoPoint_S.getLatitudeE6() && gp.getLongitudeE6() == mGeoPoint_S.getLongitudeE6()) {
					isdefault_s = true;
				}
			}
		}
		if (latitude != 0.0d && longitude != 0.0d && isdefault_s) {
			tvLocation_S.setVisibility(View.VISIBLE);
			tvLocation_S.setTag(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
			mGeoPoint_S = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
		}
	}
	
	/**
	 * Same tag scheme as setDefaultLocation: each tag holds the text last filled in from
	 * UserEntity, and the field is overwritten only while its text still equals that tag. Example:
	 * default "123", user typed "456", so the tag and text differ and the typed value stays.
	 */
	private void setDefaultUserInfo() {
		// 电话号码
		boolean isdefaultphone = false;
		if(tvPhone.getTag() == null) {
			isdefaultphone = true;
		} else {
			String  phone = tvPhone.getTag().toString();
			if(phone.equals(tvPhone.getText().toString())) {
				isdefaultphone = true;
			}
		}
		if (isdefaultphone ) {
			tvPhone.setText(UserEntity.get().phone);
			tvPhone.setTag(UserEntity.get().phone);
		}
		
		// 详细地址
		boolean isdefaultaddr = false;
		if(tvAddress.getTag() == null) {
			isdefaultaddr = true;
		} else {
			String  addr = tvAddress.getTag().toString();
			if(addr.equals(tvAddress.getText().toString())) {
				isdefaultaddr = true;
			}
		}
		if (isdefaultaddr ) {
			tvAddress.setText(UserEntity.get().addr);
			tvAddress.setTag(UserEntity.get().addr);
		}
		
	}

	private void startLocation(int index) {
		// Recorded before launching so the 1002 result lands on the point that was tapped;
		// "baidumap_showonly" false opens the map for picking.
		locationIndex = index;
		Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
		intent.putExtra("baidumap_showonly", false);
		startActivityForResult(intent, 1002);
	}

	private void postPublish() {
		// A location never set is sent as 0,0 instead of failing.
		if (mGeoPoint_P == null) {
			mGeoPoint_P = new GeoPoint(0, 0);
		}
		if (mGeoPoint_S == null) {
			mGeoPoint_S = new GeoPoint(0, 0);
		}
		// The title is the only field that blocks publishing; every other field may be sent empty.
		final String title = tvTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToastMessage("请输入标题");
			return;
		}
		String price2 = tvPrice2.getText().toString().trim();
		String price = tvPrice.getText().toString().trim();
		String num = tvNum.getText().toString().trim();
		String phone = tvPhone.getText().toString().trim();
		String addr = tvAddress.getText().toString().trim();
		
		String content = tvContent.getText().toString().trim();
		String adurl = tvadurl.getText().toString().trim();

		StringBuilder sbpic = new StringBuilder();
		for (int i = 0; i < uvPhoto.length; i++) {
			String pic = uvPhoto[i].getPhoto();
			if (!TextUtils.isEmpty(pic)) {
				// Each photo path is cut to its file name without extension and joined with a
				// trailing comma: "/a/b123.jpg" and "/a/c456.png" become "b123,c456,".
				pic = pic.substring(pic.lastIndexOf("/") + 1);
				pic = pic.substring(0,pic.lastIndexOf("."));
				sbpic.append(pic).append(",");
			}
		}
		// Sent as the full value getPhoto returns, unlike the photo slots above.
		adimage = showAdImg.getPhoto();
		
		if (mModel == null) {
			mModel = new PublishModel(this);
		}
		
		String jianjie = tvjianjie.getText().toString().trim();
	  if(!uploadUrl.equals("")) {
			content =uploadUrl;
		}
	  

		gotoLoading();
		// GeoPoints are turned back into degrees by dividing by 1e6; for each point longitude
		// comes before latitude, and the _S point comes before the _P point.
		mModel.publish(title, mPublishItem.name, mPublishType.name,jianjie,opentxt, price, price2, num, phone, addr, content, mGeoPoint_S.getLongitudeE6() / 1e6,
				mGeoPoint_S.getLatitudeE6() / 1e6, mGeoPoint_P.getLongitudeE6() / 1e6, mGeoPoint_P.getLatitudeE6() / 1e6, sbpic.toString(), adimage, adurl,
				new com.mlj.framework.net.http.Callback<String>() {
					@Override
					public void onFinish(Entity<String> entity) {
						gotoSuccessful();
						IParser<String> parser = entity.getParser();
						String msg = entity.getParsedData();
						// The parser's ok flag decides success; the server message is shown when
						// present, otherwise a fixed text, and only success resets the form.
						if (parser.getIsOk()) {
							if (TextUtils.isEmpty(msg)) {
								msg = "发布成功";
							}
							showToastMessage(msg);
							reset();
						} else {
							if (TextUtils.isEmpty(msg)) {
								msg = "发布失败";
							}
							showToastMessage(msg);
						}
					}

					@Override
					public void onError(Entity<String> entity) {
						// An entity status of -2 gets no toast; the loading state is cleared in
						// every case.
						if (entity.getEntityStatus() != -2) {
							Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
						}
						gotoSuccessful();
					}
				});
	}

	// 重置
	private void reset() {
		// Clearing the location and contact tags makes setDefaultUserInfo and setDefaultLocation
		// below treat those fields as defaults again and refill them.
		svContent.scrollTo(0, 0);
		tvLocation_P.setVisibility(View.INVISIBLE);
		tvLocation_P.setTag(null);
		tvLocation_S.setVisibility(View.INVISIBLE);
		tvLocation_S.setTag(null);
		mGeoPoint_P = null;
		mGeoPoint_S = null;
		// -1 matches neither the 0 nor the other branch meaning until startLocation sets it again.
		locationIndex = -1;
		uploadUrl = "";

		tvType.setText(null);
		for (int i = 0; i < uvPhoto.length; i++) {
			uvPhoto[i].reset();
		}
		tvTitle.setText(null);
		tvPrice2.setText(null);
		tvPrice.setText(null);
		tvNum.setText(null);
		tvPhone.setText(null);
		tvPhone.setTag(null);
		tvAddress.setText(null);
		tvAddress.setTag(null);
		tvContent.setText(null);

		// 焦点固定到标题
		tvTitle.requestFocus();

		setDefaultUserInfo();
		setDefaultLocation();
		vwLocation_P.setVisibility(View.VISIBLE);
		vwLocation_S.setVisibility(View.VISIBLE);
		if(this.name != null) {
			tvType.setText(name);
		}
		// mPublishItem and mPublishType are kept across reset, so the label is rebuilt from them
		// and overrides the plain name set just above.
		tvType.setText(mPublishItem.name + " (" + mPublishType.name + ")");
	}
}
