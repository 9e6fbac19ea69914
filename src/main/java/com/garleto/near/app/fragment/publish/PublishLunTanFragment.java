/*
 * A forum-post publishing form: the user picks a category through PublishTypeActivity, a place
 * through LocationSelectActivity, and adds photos that are uploaded one at a time, then submits
 * title, content, coordinates and the uploaded picture names through PublishModel. setParam must
 * run before the view is built, because onFindView reads the mPublishItem, mPublishType and
 * opentxt it sets. Uploaded photos live in typeBeans next to a trailing "添加" tile that opens the
 * picker, and their file-name stems pile up in sbpic. After a successful publish, reset clears
 * text, photos and locations but keeps the item and type label.
 */
package com.garleto.near.app.fragment.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cc.md.near.m.adapter.LunTanPicAdapter;
import cc.md.near.m.bean.TypeBean;
import cc.md.near.m.util.PingRequest;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garleto.near.app.activity.publish.PublishTypeActivity;
import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.model.PublishModel;
import com.garleto.near.fragment.PhotoChooserFragment;
import com.garleto.near.utils.Utils;
import com.garleto.near.widget.TitleBar;
import com.tordanor.LocationSelectActivity;
import com.tordanor.view.MyGridView;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MLinearLayout;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.mlj.framework.widget.base.MScrollView;
import com.mlj.framework.widget.base.MTextView;
import com.belrizo.xsjzb333.R;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zline.lane.LaneBase;
import zline.lane.LaneHttp;
import zline.lane.LaneInst;

/**
 * 发布 - 论坛
 *
 */
public class PublishLunTanFragment extends PhotoChooserFragment {

	/**
	 * Root layout whose leaf views trigger the hiding pass in setHide.
	 */
	private MRelativeLayout all;

	/** name: 名称 */
	private String name, item;
	/**
	 * Becomes mPublishItem.id, which the type screen uses to load its list.
	 */
	private int mGoodId;

	private MLinearLayout locationSelection;

	/**
	 * Overwritten by the path of an image picked under request 1 and by the server's "details"
	 * value in LoadPushUrl.
	 */
	private String url = "";
	/**
	 * Sent unchanged with every publish; nothing in this class assigns it.
	 */
	private String adimage = "";
	private MTextView location_txt;

	/** 类型选择item */
	private View vwType;
	private MTextView tvType;

	/** 标题 */
	private MEditText tvTitle;
	/** 内容 */
	private MEditText tvContent;

	/** 发布 */
	private MButton btnPublish;

	/**
	 * Chooses which point request 1002 fills: 0 fills mGeoPoint_P, anything else fills
	 * mGeoPoint_S. Only reset writes it here.
	 */
	private int locationIndex;
	
	MyGridView lv_grid;
	LunTanPicAdapter adapter;

	Dialog dialogs;

	/** 名称、类型 */
	private PublishItemEntity mPublishItem;

	private PublishTypeEntity mPublishType;
	/**
	 * Stored as E6 integers; null until a place is picked, and postPublish substitutes (0,0) for a
	 * missing one.
	 */
	private GeoPoint mGeoPoint_S, mGeoPoint_P;

	/** 发布数据模型 */
	private PublishModel mModel;
	/**
	 * Pipe-separated R.id field names whose views setHide hides; "%7c" is also accepted as the
	 * separator.
	 */
	private String opentxt;

	TitleBar titleBar;
	/**
	 * Backing list of the photo grid adapter; the "添加" entry with index -1 is kept last.
	 */
	List<TypeBean> typeBeans = new ArrayList<>();
	private MScrollView svContent;

	
	/**
	 * Builds the item and type entities the form shows and sends; the type starts as "全部类型" until
	 * the category screen returns another.
	 */
	public void setParam(String name, String openurl, int mGoodId, String opentxt) {
		this.name = name;
		item = openurl;
		this.mGoodId = mGoodId;
		mPublishItem = new PublishItemEntity();
		mPublishItem.name = name;
		mPublishItem.type = item;
		mPublishItem.id = mGoodId;
		mPublishType = new PublishTypeEntity();
		mPublishType.name = "全部类型";
		this.opentxt = opentxt;
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publish_luntan, container, false);
	}

	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);

		this.svContent = (MScrollView) rootView.findViewById(R.id.svcontent);
		
		this.vwType = rootView.findViewById(R.id.F1);
		this.tvType = (MTextView) rootView.findViewById(R.id.tvtype);
		this.tvTitle = (MEditText) rootView.findViewById(R.id.tvtitle2);
		this.tvContent = (MEditText) rootView.findViewById(R.id.tvcontent);
		this.btnPublish = (MButton) rootView.findViewById(R.id.btnpublish);
		titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
		lv_grid = (MyGridView) rootView.findViewById(R.id.conn_grid);
		
		locationSelection = (MLinearLayout) rootView
				.findViewById(R.id.F11);
		location_txt = (MTextView) rootView
				.findViewById(R.id.location_txt);
		
		// Grid tile that opens the photo picker; its index -1 makes the descending sort in
		// setPhotoUri keep it last.
		TypeBean typeBean = new TypeBean();
		typeBean.setName("添加");
		typeBean.setI(-1);
		typeBean.setImage("2130837516");
		typeBeans.add(typeBean);
		adapter = new LunTanPicAdapter(getActivity(), lv_grid);
		adapter.setDatas(typeBeans);
		
		if(name!=null)
		tvType.setText(name);

		all = (MRelativeLayout) rootView.findViewById(R.id.all);
		setHide(all, opentxt);
		// Overrides the text set just above, so the label starts as e.g. "二手 (全部类型)" when name is
		// "二手".
		tvType.setText(mPublishItem.name + " (" + mPublishType.name + ")");
		
	}
	
	/**
	 * 页面控件隐藏   
	 * @param layout
	 * @param opentxt
	 */
	private void setHide(ViewGroup layout, String opentxt) {
		// For every leaf view found, opentxt is split again and each name is resolved by
		// reflection on R.id and hidden through the activity's view tree. Example:
		// "tvtitle2%7cF11" becomes "tvtitle2|F11" and hides both. A name that is not an R.id
		// field, or an id the activity cannot find, throws and is ignored by the empty catch. A
		// layout with no leaf views hides nothing.
		opentxt=opentxt.replaceAll("%7c", "|");
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			if (view instanceof ViewGroup) {

				setHide((ViewGroup) view, opentxt);

			} else {

				String[] opentypes = opentxt.split("\\|");
				if (opentypes.length > 0) {
					for (int x = 0; x < opentypes.length; x++) {

						Field field;
						try {
							field = R.id.class
									.getField(opentypes[x]);
							int id = field.getInt(new R.id());
							getActivity().findViewById(id).setVisibility(View.GONE);
						} catch (Exception e) {
						}

					}
				}

			}
		}
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();

		this.vwType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						PublishTypeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("publish_item", mPublishItem);
				intent.putExtra("body", bundle);
				// 901 is matched in onActivityResult to read the chosen "publish_type".
				startActivityForResult(intent, 901);
			}
		});
		
		locationSelection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(),
						LocationSelectActivity.class);
				in.putExtra("baidumap_showonly", false);
				startActivityForResult(in, 1002);
	
			}
		});

		this.btnPublish.setOnClickListener(new View.OnClickListener() {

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
		
		lv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the "添加" tile reacts; its grid position becomes the index stored on the
				// uploaded photo.
				if ("添加".equals(((TypeBean) adapter.getDatas().get(position)).getName())) {
					getPhoto(position);
				}
			}
		});
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 901: // 修改分类
			if (resultCode == Activity.RESULT_OK && data != null) {
				mPublishType = (PublishTypeEntity) data
						.getSerializableExtra("publish_type");

				// Redraws the label as "item (type)" with the type just returned.
				if (mPublishItem != null && mPublishType != null) {
					tvType.setText(mPublishItem.name + " (" + mPublishType.name
							+ ")");
				}
			}
			break;

		case 1:
			if (resultCode == Activity.RESULT_OK && data != null) {
		    	Uri uri = data.getData();
		    	url = Utils.getPath(getActivity(), uri);
			}
			break;
			
		case 1002:
			if (resultCode == Activity.RESULT_OK) {
				// Values arrive as E6 integers and default to 0 when absent; postPublish later
				// divides by 1e6.
				int lat = data.getIntExtra("location_latitude", 0);
				int lon = data.getIntExtra("location_longitude", 0);
				String name = data.getStringExtra("name");
				if (locationIndex == 0) {
					mGeoPoint_P = new GeoPoint(lat, lon);
				}else {
					mGeoPoint_S = new GeoPoint(lat, lon);
				}
				location_txt.setText(name);
			}
			break;
		}
	}
	
	/**
	 * Bridges the base class's photo callback to the upload method, swapping argument order.
	 */
	@Override
	protected void setPhoto(int index, Uri uri) {
		setPhoto(uri,index);
	}

	public void setPhoto(Uri uri,final int index){
		// Created lazily and shared with postPublish; here the activity serves as task context
		// only if it implements ITaskContext, otherwise null is passed.
		if (mModel == null) {
			ITaskContext context = null;
			if (getActivity() instanceof ITaskContext) {
				context = (ITaskContext) getActivity();
			}
			mModel = new PublishModel(context);
		}
		
		mModel.uploadPhoto(uri, new Callback<String>() {

			@Override
			public void onFinish(Entity<String> e) {
				IParser<String> parser = e.getParser();
				boolean isSuccessful = true;

				// Success needs both an OK parse and a non-empty returned path; either failure
				// shows the same toast.
				if (parser.getIsOk()) {
					String uriPath = e.getParsedData();
					if (!TextUtils.isEmpty(uriPath)) {
						setPhotoUri(uriPath,index);
					} else {
						isSuccessful = false;
					}
				} else {
					isSuccessful = false;
				}

				if (!isSuccessful) {
					Toast.makeText(getActivity(), "上传图片失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onError(Entity<String> e) {
				// -2: 请求已取消
				if (e.getEntityStatus() != -2) {
					Toast.makeText(getActivity(), "上传图片失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}
	
	private void setPhotoUri(String uri,int index) {
			// The uploaded path serves as both name and image, so it never equals "添加" and the
			// click handler ignores this tile.
			TypeBean typeBean = new TypeBean();
			typeBean.setName(uri);
			typeBean.setImage(uri);
			typeBean.setI(index);
			typeBean.setItemCheck(true);
			typeBeans.add(typeBean);
			
			
			// 按序号倒序排列，"添加"项(-1)排在最后
			Collections.sort(typeBeans,new Comparator<TypeBean>(){

				@Override
				public int compare(TypeBean lhs, TypeBean rhs) {
					return lhs.getI()<rhs.getI() ? 1 : -1;
				}
			
			});
			
			// Keeps the file-name stem: a path ending "/a/123.jpg" gives "123.jpg", then "123",
			// appended as "123,".
			String pic = uri.substring(uri.lastIndexOf("/")+1);
			pic = pic.substring(0,pic.lastIndexOf("."));
	
			sbpic.append(pic).append(",");
			adapter.setDatas(typeBeans);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetches the "details" value once the host activity exists.
		LoadPushUrl();
	}
	

	/**
	 * Wraps a one-off LaneInst request; hasProgress is passed through to it.
	 */
	public void httpGet(Map<String, String> params, boolean hasProgress,
			LaneHttp.HttpCallback httpCallback) {
		LaneBase laneBase = new LaneInst(getActivity());
		laneBase.httpGet(params, hasProgress, httpCallback);
	}
	
	/**
	 * Set on the first response, so later calls to LoadPushUrl skip the request.
	 */
	boolean isload = false;

	private void LoadPushUrl() {
			
			if (!isload) {

				httpGet(PingRequest
						.con("more&type=publish", "more"), true,
						new LaneHttp.HttpCallback() {

                            @Override
                            public void callback(String response, boolean flag) {
                                isload = true;
                                JSONObject obj = null;
                                String json = "";
                                if (response != null) {
                                    // Every '[' and ']' is stripped so a one-element array parses
                                    // as an object: [{"details":"x"}] becomes {"details":"x"}.
                                    json = response.replace("[", "");
                                    json = json.replace("]", "");
                                } else {
                                    json = response;
                                }
                                try {
                                    // A null or malformed response fails here and the empty catch
                                    // leaves url as it was.
                                    obj = new JSONObject(json);
                                    if (obj != null) {
                                        url = obj.getString("details");
                                        if (!url.contains("http://") && !url.contains("https://")) {
                                            url = "http://" + URLDecoder.decode(url);
                                        }
                                    }
                                } catch (Exception e) {

                                }

                            }
                        });

			}

	}

	/**
	 * Comma-terminated list of uploaded stems, e.g. "123,456,", sent as the picture field and
	 * emptied by reset.
	 */
	StringBuilder sbpic = new StringBuilder();
	
	private void postPublish() {
		
		// Missing places are sent as (0,0) rather than blocking the publish.
		if(mGeoPoint_P==null){
			mGeoPoint_P= new GeoPoint(0, 0);
		}
		
		if(mGeoPoint_S==null){
			mGeoPoint_S= new GeoPoint(0, 0);
		}
		
		String title = tvTitle.getText().toString().trim();
		// Title is the only required field; content may be empty.
		if (TextUtils.isEmpty(title)) {
			showToastMessage("请输入标题");
			return;
		}

		String sphone = "";
		String soptions = "";
		String content = tvContent.getText().toString().trim();

		if (mModel == null) {
			mModel = new PublishModel(this);
		}

		gotoLoading();
		// Each coordinate goes longitude then latitude, S pair before P pair, converted from E6 to
		// degrees: 39915000 becomes 39.915.
		mModel.publish(title,mPublishItem.name,mPublishType.name,"",mPublishItem.opentype,"","","",sphone,soptions, content,
				mGeoPoint_S.getLongitudeE6()/1e6,mGeoPoint_S.getLatitudeE6()/1e6, 
				mGeoPoint_P.getLongitudeE6()/1e6,mGeoPoint_P.getLatitudeE6()/1e6
				,sbpic.toString(),adimage,"",
				new Callback<String>() {

					@Override
					public void onFinish(Entity<String> e) {
						// The loading state ends on both outcomes; the parsed data doubles as the
						// message shown, with a default text if empty.
						gotoSuccessful();
						IParser<String> parser = e.getParser();
						String errMsg = e.getParsedData();

						if (parser.getIsOk()) {
							if (TextUtils.isEmpty(errMsg)) {
								errMsg = "发布成功";
							}
							showToastMessage(errMsg);
							// Only a successful publish clears the form, so a failed one can be
							// retried with the same input.
							reset();
						} else {
							if (TextUtils.isEmpty(errMsg)) {
								errMsg = "发布失败";
							}

							showToastMessage(errMsg);
						}

					}

					@Override
					public void onError(Entity<String> e) {
						if (e.getEntityStatus() != -2) {
							Toast.makeText(getActivity(), "发布失败",
									Toast.LENGTH_SHORT).show();
						}

						gotoSuccessful();
					}
				});
		
		
	}

	/**
	 * 重置表单
	 */
	private void reset() {
		svContent.scrollTo(0, 0);
		// Places and locationIndex go back to their initial state, so the next publish sends (0,0)
		// unless a place is picked again.
		mGeoPoint_P = null;
		mGeoPoint_S = null;
		locationIndex = 0;
		tvType.setText(null);
		tvTitle.setText(null);
		tvContent.setText(null);
		tvTitle.requestFocus();
		// 清除已上传的图片，只留下排在最后的"添加"项
		sbpic.setLength(0);
		// Drops every entry but the last; the sort keeps "添加" there and it is never removed, so
		// the list is never empty here.
		typeBeans.subList(0, typeBeans.size() - 1).clear();
		adapter.setDatas(typeBeans);
		
		if(name!=null)
			tvType.setText(name);
		// The label is rebuilt from the kept item and type, overriding the clears above.
		tvType.setText(mPublishItem.name + " (" + mPublishType.name + ")");
	}
	
}
