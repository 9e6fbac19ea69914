/*
 * Runs the home screen of a tabbed host: it shows a list of TypeBean menu entries, first from the
 * local database cache and then refreshed from the server, and opens a tapped entry according to
 * its layer and open type. onCreate reads the "layer" and "goods_id" extras, wires the list
 * adapter, and listens for a "M_TYPE_UPDATE" broadcast that reloads the list from the database. It
 * may show a first-run guide pager, and it schedules a user-info fetch five seconds later. Sharing
 * runs load, then ShowShareDialog, then Share, and ShareSDK results come back through
 * handleMessage, which reports a successful share to the server. Helpers read and write files
 * under the external storage "GQB" directory and send an MD5-signed points request.
 */
package com.tordanor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cc.md.near.m.adapter.GunAdapter;
import cc.md.near.m.adapter.MainIconAdapter;
import cc.md.near.m.adapter.ParentMainAdapter;
import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.MoreBean;
import cc.md.near.m.bean.PostBean;
import cc.md.near.m.bean.TypeBean;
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

import com.ahd.baidu.loc.BaiduListener;
import com.garleto.near.app.activity.goods.BigGoodsListActivity;
import com.garleto.near.app.activity.goods.ForumListActivity;
import com.garleto.near.app.activity.goods.GoodsListActivity;
import com.garleto.near.app.activity.my.CaptureActivity;
import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.UserInfoModel;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.utils.Utils;
import com.garleto.near.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Entity;
import com.belrizo.xsjzb333.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

import zline.base.RootActivity;
import zline.lane.LaneHttp;
import zline.view.CCMiduViewPagerView;

public class ParentMainActivity extends SectActivity implements PlatformActionListener, Handler.Callback {

	/**
	 * The list's adapter (the adapter field) holds the TypeBean list and the isDelEnable flag,
	 * which the click handler and dissmissDel both read.
	 */
	@ViewInject(id = R.id.conn_grid)
	ListView lv_grid;
	ParentMainAdapter adapter;
	/**
	 * Created only on a first visit by tyroNavagating, and dismissed by the guide's page listener
	 * once the last page is reached.
	 */
	Dialog dialog_tyro_nav;

	/**
	 * The click attribute binds taps on the content layout to the dissmissDel method by its name,
	 * so renaming that method breaks the binding.
	 */
	@ViewInject(id = R.id.main_layout_content, click = "dissmissDel")
	LinearLayout layout_content;

	private GunAdapter mAdapter;

	private int count_drawble = 0;

	private int cur_index = 0;

	@ViewInject(id = R.id.titlebar)
	TitleBar titleBar;

	int layer = 0;

	/**
	 * Defaults to 10000 and is overwritten from the "goods_id" extra in onCreate.
	 */
	int id = 10000;

	/**
	 * Main-thread handler that runs runnable (getMyInfo) once, 5000 ms after creation; onDestroy
	 * removes that callback so it does not fire after the screen is gone.
	 */
	Handler handler_info = new Handler();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_main);
		// The item click handler sets these same extra keys when it opens MainActivity for an
		// entry with a positive layer.
		layer = getIntent().getIntExtra("layer", 0);
		id = getIntent().getIntExtra("goods_id", 10000);

		Utils.checkNetworkAvailable(this);
		adapter = new ParentMainAdapter(this, lv_grid);
		// Each "M_TYPE_UPDATE" broadcast rebuilds the list from whatever TypeBean rows are in the
		// database, so code that saves new rows can refresh this screen by sending that action.
		sendBroadDefine(new RootActivity.BroadCallBack() {

			@Override
			public void callback(Intent arg0) {
				List<TypeBean> typeBeans = dbFindAll(TypeBean.class);
				adapter.setDatas(typeBeans);
			}
		}, "M_TYPE_UPDATE");
		// The guide is considered only when the server flag equals the string "1"; tyroNavagating
		// further limits it to the first visit.
		if ("1".equals(ApiConstant.START_PAGE_ISOPEN)) {
			tyroNavagating();
		}

		// The runnable does not repost itself, so getMyInfo runs a single time after 5 seconds.
		handler_info.postDelayed(runnable, 5000);
		// ShareSDK is initialised here, before Share obtains platforms from it.
		ShareSDK.initSDK(this);
	}

	@Override
	public void onListener() {
		lv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				showLog("setOnItemClickListener", arg2);
				// While delete mode is on, a tap only leaves delete mode and does not open the
				// entry.
				if (adapter.isDelEnable) {
					dissmissDel(lv_grid);
				} else {
					TypeBean typeBean = adapter.getDatas().get(arg2);
					// The local "添加" entry that onLoad appends opens ListActivity instead of being
					// routed by its open type "-2".
					if ("添加".equals(typeBean.getName())) {
						startActivity(ListActivity.class);
					} else {
						// An entry with a positive layer opens a nested MainActivity that receives
						// its id, name, URL, layer and open text; an entry without a layer is
						// routed by its open type string.
						if (typeBean.getLayer() > 0) {
							Intent i = new Intent(ParentMainActivity.this, MainActivity.class);
							i.putExtra("goods_id", typeBean.getI());
							i.putExtra("goods_name", typeBean.getName());
							i.putExtra("openurl", typeBean.getOpenurl());
							i.putExtra("layer", typeBean.getLayer());
							i.putExtra("opentxt", typeBean.getOpentypetxt());
							startActivity(i);
						} else {
							String openType = typeBean.getOpentype();
							// Open type "1" shows openurl in WebActivity, with the entry name as
							// the title.
							if ("1".equals(openType)) {
								Intent i = new Intent(This, WebActivity.class);
								i.putExtra("title", typeBean.getName());
								i.putExtra("url", typeBean.getOpenurl());
								startActivity(i);
							} else if ("3".equals(openType)) {
								Intent i = null;
								// For open type "3" the target depends on substrings of
								// opentypetxt. "K5" is tested first, so text containing both "K5"
								// and "K6" goes to ForumListActivity, and text with neither goes
								// to GoodsListActivity.
								if (typeBean.getOpentypetxt().contains("K5")) {
									i = new Intent(ParentMainActivity.this, ForumListActivity.class);
								} else if (typeBean.getOpentypetxt().contains("K6")) {
									i = new Intent(ParentMainActivity.this, BigGoodsListActivity.class);
								} else {
									i = new Intent(ParentMainActivity.this, GoodsListActivity.class);
								}

								i.putExtra("goods_type", 0);
								i.putExtra("goods_item", typeBean.getName());
								i.putExtra("goods_id", typeBean.getI());
								i.putExtra("openurl", typeBean.getOpenurl());
								i.putExtra("opentxt", typeBean.getOpentypetxt());
								// The launch goes through getParent() with request code 109, so
								// the result is delivered to the parent activity rather than to
								// this one.
								getParent().startActivityForResult(i, 109);
							} else if ("4".equals(openType)) {
								// Type "4" calls equals on openurl, so openurl must be non-null on
								// this path.
								String type = typeBean.getOpenurl();
								if (type.equals("youmi")) {
								} else if (type.equals("baitong")) {

								} else if (type.equals("dianjoy")) {
								} else if (type.equals("waps")) {
								} else if (type.equals("qumi")) {
								} else if (type.equals("dianjin")) {
								}
							} else if ("5".equals(openType)) {
								Intent i1 = new Intent(ParentMainActivity.this, MiaoZhuangActivity.class);
								startActivity(i1);
							} else if ("6".equals(openType)) {
								// Type "6" starts the share flow: load fetches the share text and
								// URL, then shows the share popup.
								load(arg1);
							} else if ("7".equals(openType)) {
								// Type "7" passes the same extras as type "1" but opens
								// WebViewActivity.
								Intent i1 = new Intent(This, WebViewActivity.class);
								i1.putExtra("title", typeBean.getName());
								i1.putExtra("url", typeBean.getOpenurl());
								startActivity(i1);
							}
							else if ("8".equals(openType)) {
								
							}
							else {
								// Any open type not matched above, including null, ends here,
								// because every test calls equals on the constant.
								showText("未知类型,无法打开 !");
							}
						}
					}
				}
			}
		});

		titleBar.setRightIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(CaptureActivity.class);
			}
		});
	}

	public void upFen() {

	}

	public String getPhone() {
		// onResume compares this value with "", and getHtml puts it in the pc parameter and in the
		// signed string.
		return StringUtils.getParamPc2();
	}

	public String getModel() {
		return android.os.Build.MODEL;
	}

	private void load(View v) {

		// Requests the share entry of the more API; the callback parses a "details" field shaped
		// like "title,url".
		httpGet(PingRequest.con("more&type=share", "more"), true, new LaneHttp.HttpCallback() {

			@Override
			public void callback(String json, boolean paramBoolean) {
				if (json != null) {
					// Stripping the brackets turns a one-element JSON array into a single object,
					// so httpFormat can read it as a MoreBean.
					json = json.replace("[", "").replace("]", "");
				}
				MoreBean moreBean = httpFormat(json, MoreBean.class);
				if (moreBean != null) {
					// After a successful parse, the same text is URL-decoded and stripped again,
					// then read with JSONObject to get the raw details field.
					json = URLDecoder.decode(json);
					json = json.replace("[", "").replace("]", "").trim();
					try {
						JSONObject obj = new JSONObject(json);
						if (obj != null) {
							String details = obj.getString("details");
							String[] detials = details.split("\\,");
							if (detials.length > 0) {
								shareTitle = detials[0];
								ShareUrl = detials[1];
								if (!ShareUrl.startsWith("http")) {
									ShareUrl = "http://" + ShareUrl;
								}
								ShowShareDialog();
							}
						}
					} catch (Exception e) {
						ShowToast("分享失败！");
					}
				}
			}
		});
	}

	/**
	 * Returns "Y" when the package manager finds the package name, and "N" when the lookup throws.
	 */
	public String appis(String app) {
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(app, 0);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo == null ? "N" : "Y";
	}

	/**
	 * Builds an explicit intent from a package and class name; startActivity throws
	 * ActivityNotFoundException if no such activity can be started.
	 */
	public void openApp(String app, String appclass) {
		Intent intent = new Intent();
		intent.setClassName(app, appclass);
		startActivity(intent);
	}

	BaiduListener baidu;

	@Override
	public void onLoad() {
		// If the cache has rows, they are shown at once and the request runs without a progress
		// indicator.
		boolean progress = true;
		final List<TypeBean> cacheBeans = dbFindAll(TypeBean.class);
		if (cacheBeans.size() > 0) {
			progress = false;
			writeToAdapter(cacheBeans);
		}
		httpGet(PingRequest.con("typeList&layer=1", "typeList"), progress, new LaneHttp.HttpCallback() {
			@Override
			public void callback(String json, boolean paramBoolean) {
				if (json != null) {
					// These are plain text replacements over the whole response, so they also
					// change any value that contains "package", "True" or "False" in quotes.
					json = json.replaceAll("package", "mypack").replaceAll("\"True\"", "\"1\"").replaceAll("\"False\"", "\"0\"");
					System.out.println("response:" + json);

				}
				TypeToken<List<TypeBean>> token = new TypeToken<List<TypeBean>>() {
				};
				List<TypeBean> typeBeans = httpFormatList(json, token);
				// Nothing is written when the parsed list is empty, so the cached list stays as it
				// is.
				if (typeBeans.size() > 0) {
					// A local "添加" entry is appended after the server entries on every refresh,
					// with opentype "-2" and a resource id string as its image.
					TypeBean addTypeBean = new TypeBean();
					addTypeBean.setName("添加");
					addTypeBean.setOpentype("-2");
					addTypeBean.setImage("2130837678");
					addTypeBean.setDetails("添加其它功能模块");
					typeBeans.add(addTypeBean);
					boolean isFind = false;
					for (TypeBean bean : typeBeans) {
						if (bean != null) {
							bean.decode();
						}
						// Checked state is carried over from the cache through indexOf, that is
						// TypeBean.equals; isFind records whether any entry other than "添加" was
						// checked.
						int cache_position = cacheBeans.indexOf(bean);
						if (cache_position >= 0) {
							bean.setItemCheck(cacheBeans.get(cache_position).isItemCheck());
							if (!"添加".equals(bean.getName()) && bean.isItemCheck()) {
								isFind = true;
							}
						}
					}
					// nothing checked yet: check the first entries by default
					if (!isFind) {
						// The break runs after entry i has been checked, so entries 0 to 10 are
						// checked, at most 11. For example, 5 server entries plus "添加" make 6
						// entries, and all six are checked.
						for (int i = 0; i < typeBeans.size(); i++) {
							typeBeans.get(i).setItemCheck(true);
							if (i > 9) {
								break;
							}
						}
					}

					// The list is shown first, then the table is replaced by the new list, so the
					// cache matches the last non-empty refresh.
					writeToAdapter(typeBeans);
					dbDeleteAll(TypeBean.class);
					dbSaveAll(typeBeans);
				}
			}
		});

	}

	public void writeToAdapter(List<TypeBean> typeBeans) {
		adapter.setDatas(typeBeans);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getMyInfo();
		}
	};

	private void getMyInfo() {
		// Starts two independent requests. The first sends the Wi-Fi MAC address to the info API
		// and saves any parsed UserBean, ignoring exceptions.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		httpGet(PingRequest.con("info&mac=" + info.getMacAddress(), "info"), false, new LaneHttp.HttpCallback() {

			@Override
			public void callback(String json, boolean paramBoolean) {
				try {
					UserBean userBean = httpFormat(json, UserBean.class);
					if (userBean != null) {
						FinalDb db = FinalDb.create(ParentMainActivity.this);
						db.save(userBean);
					}
				} catch (Exception e) {

				}
			}
		});

		// The activity is passed as the task context only if it implements ITaskContext; otherwise
		// null is passed.
		ITaskContext context = this instanceof ITaskContext ? (ITaskContext) this : null;
		UserInfoModel mModel = new UserInfoModel(context);
		mModel.getMyInfo(new com.mlj.framework.net.http.Callback<UserEntity>() {
			@Override
			public void onError(Entity<UserEntity> arg0) {
			}

			@Override
			public void onFinish(Entity<UserEntity> entity) {
				try {
					IParser<UserEntity> parser = entity.getParser();
					// On a parsed success, the result is copied into the shared UserEntity
					// instance and persisted; failures are ignored by the empty onError and the
					// empty catch.
					if (parser.getIsOk()) {
						final UserEntity userentity = entity.getParsedData();
						if (userentity != null) {
							UserEntity.get().clone(userentity);
							UserEntity.get().save();
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and clicks tab01 in the parent, which must be a MainGroup or
		// the cast throws.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			((MainGroup) getParent()).findViewById(R.id.tab01).performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void tyroNavagating() {
		// The "isVisit" preference is committed before the dialog shows, so the guide appears at
		// most once even if the app stops partway through it.
		boolean isVisit = getPrefs().getBoolean("isVisit", false);
		if (!isVisit) {
			getEditor().putBoolean("isVisit", true);
			getEditor().commit();

			dialog_tyro_nav = new Dialog(This, R.style.dialog_loadingdata);

			dialog_tyro_nav.setCancelable(false);
			dialog_tyro_nav.show();
			// The dialog is not cancelable, so only the page listener below closes it.
			dialog_tyro_nav.setContentView(tyroNavagatingG());
		}
	}

	/**
	 * Builds five guide pages; the fifth, at index 4, is blank and acts as the trigger that closes
	 * the guide.
	 */
	public CCMiduViewPagerView tyroNavagatingG() {
		CCMiduViewPagerView tyro = new CCMiduViewPagerView(this);
		List<View> list_views = new ArrayList<View>();
		for (int i = 0; i < 5; i++) {
			ImageView view = new ImageView(this);
			// the first four pages show consecutive drawable ids, the last one stays empty
			if (i < 4) {
				view.setBackgroundResource(R.drawable.ad_iv_0 + i);
			}
			list_views.add(view);
		}
		tyro.setDatas(list_views);
		tyro.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// isDismiss ensures the close is scheduled only once, even if page 4 is selected
				// again.
				if (!isDismiss) {
					showLog("onPageSelected");
					if (arg0 == 4) {
						isDismiss = true;
						// Sleeps 500 ms on a worker thread, then the callback dismisses the dialog
						// if it is still showing, so the blank page can slide in first.
						httpNoParams(new LaneHttp.ThreadWork() {
							@Override
							public Object run() {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								return 0;
							}
						}, new LaneHttp.ThreadCallback() {
							@Override
							public void callback(Object arg0) {
								if (dialog_tyro_nav != null && dialog_tyro_nav.isShowing()) {
									dialog_tyro_nav.dismiss();
								}
							}
						}, false);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				showLog("onPageScrollStateChanged");
			}
		});
		return tyro;
	}

	/**
	 * Set once the last guide page is reached and never reset.
	 */
	boolean isDismiss = false;

	public void dissmissDel(View v) {
		// Has no effect when delete mode is already off; otherwise it clears the flag and redraws
		// the list.
		if (adapter.isDelEnable) {
			adapter.isDelEnable = false;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		handler_info.removeCallbacks(runnable);
		// Stops the location service only if baidu was set, then clears the reference.
		if (baidu != null) {
			baidu.stopLocService();
			baidu = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (!"".equals(getPhone()))
			upFen();
	}

	/**
	 * Last reported points for each source; the handler compares against these to skip values that
	 * have not changed.
	 */
	public String fen_YM = "0", fen_DL = "0", fen_DJ = "0", fen_WP = "0", fen_QM = "0", fen_MP = "0";

	/**
	 * msg.what selects the source (0, 1 or 2) and msg.obj carries the points as text. For example,
	 * what=1 with obj 30 while fen_QM is "0" sets fen_QM to "30" and calls getHtml("30", "Qumi");
	 * the same message again does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String f = msg.obj + "";
			switch (msg.what) {
			case 0:
				if (!fen_WP.equals(f)) {
					fen_WP = f;
					getHtml(f, "Waps");
				}
				break;
			case 1:
				if (!fen_QM.equals(f)) {
					fen_QM = f;
					getHtml(f, "Qumi");
				}
				break;
			case 2:
				if (!fen_DL.equals(f)) {
					fen_DL = f;
					getHtml(f, "Dianjoy");
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Name of the last chosen share target; Share sets it and SharePost sends it.
	 */
	String key = "";

	/**
	 * The path is split at its last "/": the directory part is appended to external storage plus
	 * "/GQB", and the rest is the file name. For example "/a/b.txt" maps to GQB/a/b.txt. A path
	 * without "/" throws inside the try and returns false; an existing file is overwritten.
	 */
	public boolean writeSD(String path, String content) {
		boolean result = false;
		try {
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			String LOCATION = Environment.getExternalStorageDirectory().getPath() + "/GQB" + path.substring(0, path.lastIndexOf("/"));
			File dir = new File(LOCATION);
			File file = new File(LOCATION, fileName);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream foe = new FileOutputStream(file, false);
			try {
				foe.write(content.getBytes());
			} finally {
				foe.close();
			}
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Uses the same path mapping as writeSD. It returns the file decoded as UTF-8, or "" when the
	 * file is missing or reading fails.
	 */
	public String readSD(String path) {
		String s = null;
		try {
			s = "";
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			String LOCATION = Environment.getExternalStorageDirectory().getPath() + "/GQB" + path.substring(0, path.lastIndexOf("/"));
			File file = new File(LOCATION, fileName);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				try {
					byte[] buffer = new byte[1024];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int len;
					while ((len = fis.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					byte[] data = baos.toByteArray();
					baos.close();
					return EncodingUtils.getString(data, "UTF-8");
				} finally {
					fis.close();
				}
			}
		} catch (Exception e) {

		}
		return s;
	}

	/**
	 * Uses the same mapping without a try, so a path without "/" throws to the caller here.
	 */
	public boolean existSD(String path) {
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		String LOCATION = Environment.getExternalStorageDirectory().getPath() + "/GQB" + path.substring(0, path.lastIndexOf("/"));
		File file = new File(LOCATION, fileName);
		return file.exists();
	}

	public String getHtml(String jf, String pt) {
		// the request is signed with an md5 over phone, platform, app value and points
		String urlstr = "http://points.app.example/ashx/jifen.ashx?get=up_jifen&pc=" + getPhone() + "&yy=" + ApiConstant.HTTPREQUESTPARAM_NAME_VALUE2 + "&pt=" + pt + "&jf=" + jf + "&md5=" + md5(getPhone() + pt + ApiConstant.HTTPREQUESTPARAM_NAME_VALUE2 + jf + "jifen");
		// The body's lines are joined without separators; on failure, whatever was read so far is
		// returned, possibly "".
		StringBuffer sb = new StringBuffer();
		BufferedReader buffer = null;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}


	/**
	 * Returns 32 uppercase hex digits of the MD5 of the string's default-charset bytes; if MD5
	 * cannot be obtained, the input is returned unchanged.
	 */
	public String md5(String content) {
		String result = content;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(content.getBytes());
			byte[] bytes = digest.digest();
			result = toHexString(bytes);
		} catch (Exception e) {

		}
		return result;
	}

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Each byte becomes two uppercase digits, high nibble first; masking with 0xf0 and 0x0f avoids
	 * sign extension, so the byte -1 gives "FF" and 0x3F gives "3F".
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Created on the first ShowShareDialog call and reused by later calls.
	 */
	private PopupWindow window = null;

	private String shareTitle = "";
	private String ShareUrl = "";

	private void ShowShareDialog() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View pView = layoutInflater.inflate(R.layout.popmenu, null);
		Button btn1 = (Button) pView.findViewById(R.id.cancel);
		GridView grid = (GridView) pView.findViewById(R.id.gridview);

		// The position tapped in this grid is passed to Share as the platform index.
		MainIconAdapter adapter = new MainIconAdapter(ParentMainActivity.this, StringUtils.getShareIcons());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The shared text is the title immediately followed by the URL, with no separator.
				String shareTxt = shareTitle + ShareUrl;
				Share(shareTxt, arg2);
				window.dismiss();
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		if (window == null) {
			window = new PopupWindow(pView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			window.setAnimationStyle(R.style.popuStyle);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		// Shown at the bottom of R.id.main_layout; it is focusable and has a background drawable,
		// so a touch outside it dismisses it.
		window.showAtLocation(findViewById(R.id.main_layout), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Indexes 0 to 4 select a platform, and any other index does nothing. Each branch registers
	 * this activity as the listener, so results arrive in onComplete, onError or onCancel.
	 */
	public void Share(String shareTxt, int i) {
		Platform.ShareParams shareData = new Platform.ShareParams();

		shareData.setShareType(Platform.SHARE_TEXT);
		shareData.setTitle("附近分享");
		shareData.setText(shareTxt);
		shareData.setUrl(ShareUrl);

		switch (i) {
		case 0:
			key = "朋友圈";
			Platform wxcircle = ShareSDK.getPlatform(this, WechatMoments.NAME);
			try {
				// Only the moments target attaches a local image; if copying the icon fails, the
				// share goes out without one.
				shareData.setImagePath(getImagePath());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			wxcircle.setPlatformActionListener(this);
			wxcircle.share(shareData);
			break;
		case 1:
			key = "微信";
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			wechat.setPlatformActionListener(this);
			wechat.share(shareData);
			break;
		case 2:
			key = "微博";
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(shareData);
			break;
		case 3:
			key = "QQ";
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.share(shareData);
			break;
		case 4:
			key = "QQ空间";


			// The QZone target also sets a remote image, a title URL and site fields.
			shareData.setImageUrl("http://static.app.example/ic_launcher.png");

			shareData.setTitleUrl(ShareUrl);
			shareData.setSite("附近");
			shareData.setSiteUrl(ShareUrl);
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(shareData);
			break;
		default:
			break;
		}

	}

	/**
	 * Copies the launcher drawable to a new file in the external storage root, named by the
	 * current time in milliseconds, so each call creates another file; any failure is rethrown as
	 * an IOException.
	 */
	private String getImagePath() throws IOException {
		String f = Environment.getExternalStorageDirectory() + "/" + (new Date()).getTime() + ".png";
		InputStream finput;
		try {
			finput = getResources().openRawResource(R.drawable.ic_launcher);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(f)));
			BufferedInputStream bis = new BufferedInputStream(finput);
			try {
				byte[] buff = new byte[20480];
				int len;
				while ((len = bis.read(buff)) > 0) {
					bos.write(buff, 0, len);
				}
				bos.flush();
			} finally {
				bos.close();
				bis.close();
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		return f;
	}

	/**
	 * Runs through UIHandler: arg1 is 1 for complete, 2 for error and 3 for cancel, set by the
	 * listener methods below, and only 1 reports the share. The result of actionToString is
	 * discarded.
	 */
	public boolean handleMessage(Message msg) {
		actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1:
			SharePost();
			break;
		}
		return false;
	}

	private void SharePost() {
		// Reports the share with the target name in key, passing the same string as both arguments
		// of con2.
		String url = "share_submit&id=0&key=" + key;
		httpGet(PingRequest.con2(url, url), false, new LaneHttp.HttpCallback() {

			@Override
			public void callback(String json, boolean paramBoolean) {
				final PostBean post = httpFormat(json, PostBean.class);
				if (post != null) {
					post.getCode();
					ShowToast(post.getMsg());
				}
			}
		});
	}

	public void showMsg(String m) {
		Toast toast = Toast.makeText(this, m, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Each listener callback forwards to handleMessage through UIHandler, with the outcome in arg1
	 * and the action in arg2.
	 */
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {

		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Unlike the other two callbacks, this one attaches no platform to the message.
	 */
	public void onError(Platform palt, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		System.out.println("er:" + t.getMessage());

		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Maps Platform action constants to their names, and returns "UNKNOWN" for any other value.
	 */
	public static String actionToString(int action) {
		String s;
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			s = "ACTION_AUTHORIZING";
			break;
		case Platform.ACTION_GETTING_FRIEND_LIST:
			s = "ACTION_GETTING_FRIEND_LIST";
			break;
		case Platform.ACTION_FOLLOWING_USER:
			s = "ACTION_FOLLOWING_USER";
			break;
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			s = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case Platform.ACTION_SHARE:
			s = "ACTION_SHARE";
			break;
		case Platform.ACTION_TIMELINE:
			s = "ACTION_TIMELINE";
			break;
		case Platform.ACTION_USER_INFOR:
			s = "ACTION_USER_INFOR";
			break;
		default:
			s = "UNKNOWN";
			break;
		}
		return s;
	}
}
