/*
 * Loads an existing goods listing passed in as the "goods" argument, lets the user edit its two
 * map locations, category, up to five photos and text fields, then sends the edited entity back
 * through PublishModel.update. onQueryArguments must store mGoodsEntity before onFindView runs,
 * because setDefaultLocation reads it to prefill every view. The map picker and type picker hand
 * their choices back through onActivityResult, which writes them into shared fields. postPublish
 * checks those fields and the inputs, copies them into mGoodsEntity, and on a successful reply
 * returns the entity to the target fragment.
 */
package com.garleto.near.app.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.activity.publish.PublishTypeActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.model.PublishModel;
import com.garleto.near.app.view.PhotoChooser;
import com.garleto.near.fragment.PhotoChooserFragment;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.fragment.Fragment;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MTextView;
import com.belrizo.xsjzb333.R;

public class PublishUpdateFragment extends PhotoChooserFragment {
	
	/**
	 * 1002 and 901 are the request codes for this fragment's own map and type pickers and are
	 * matched in onActivityResult; 1004 is only sent to the target fragment in setResult.
	 */
	private static final int REQUEST_CODE_LOCATION = 1002;
	private static final int REQUEST_CODE_PUBLISHTYPE = 901;
	private static final int REQUEST_CODE_MODIFY_PUBLISH = 1004;
	
	private TitleBar titleBar;
	private View vwLocation_P;
	private View vwLocation_S;
	private MTextView tvLocation_P;
	private MTextView tvLocation_S;
	private View vwType;
	private MTextView tvType;
	private PhotoChooser[] uvPhoto;
	private MEditText tvTitle;
	private MEditText tvPrice;
	private MEditText tvPrice2;
	private MEditText tvNum;
	private MEditText tvPhone;
	private MEditText tvAddress;
	private MEditText tvContent;
	private MEditText tvjianjie;
	private MButton btnPublish;
	
	private PublishModel mModel;
	/**
	 * Null until filled from the stored goods or from the map picker; postPublish refuses to send
	 * while either point is still null.
	 */
	private GeoPoint mGeoPoint_P;
	private GeoPoint mGeoPoint_S;
	/**
	 * Names taken from the type picker (or from the goods); the type label shows them as "item
	 * (type)".
	 */
	private String publishItem;
	private String publishType;
	/**
	 * 0 means the next map result fills the product point (_P), 1 means it fills the source point
	 * (_S); startLocation sets it before opening the map.
	 */
	private int locationIndex;
	/**
	 * Edited in place: postPublish writes the form values into this same object and passes it on
	 * to setResult.
	 */
	private GoodsEntity mGoodsEntity;
	
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publishupdate, container, false);
	}
	
	@Override
	protected void onQueryArguments() {
		super.onQueryArguments();
		// Without a goods entity there is nothing to edit, so the screen backs out.
		mGoodsEntity = (GoodsEntity)getQueryParamSerializable("goods");
		if (mGoodsEntity == null) {
			performBackKeyClicked();
		}
	}
	
	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);
		titleBar = (TitleBar)rootView.findViewById(R.id.titlebar);
		vwLocation_P = rootView.findViewById(R.id.imglocproduct);
		vwLocation_S = rootView.findViewById(R.id.imglocsource);
		tvLocation_P = (MTextView)rootView.findViewById(R.id.tvlocproduct);
		tvLocation_S = (MTextView)rootView.findViewById(R.id.tvlocsource);
		vwType = rootView.findViewById(R.id.lltype);
		tvType = (MTextView)rootView.findViewById(R.id.tvtype);
		// Five slots; uvPhoto.length bounds both the prefill loop and the upload loop, so at most
		// five photos are kept.
		uvPhoto = new PhotoChooser[5];
		uvPhoto[0] = (PhotoChooser)rootView.findViewById(R.id.imgpic0);
		uvPhoto[1] = (PhotoChooser)rootView.findViewById(R.id.imgpic1);
		uvPhoto[2] = (PhotoChooser)rootView.findViewById(R.id.imgpic2);
		uvPhoto[3] = (PhotoChooser)rootView.findViewById(R.id.imgpic3);
		uvPhoto[4] = (PhotoChooser)rootView.findViewById(R.id.imgpic4);
		tvTitle = (MEditText)rootView.findViewById(R.id.tvtitle2);
		tvPrice2 = (MEditText)rootView.findViewById(R.id.tvprice2);
		tvPrice = (MEditText)rootView.findViewById(R.id.tvprice);
		tvNum = (MEditText)rootView.findViewById(R.id.tvnum);
		tvPhone = (MEditText)rootView.findViewById(R.id.tvphone);
		tvAddress = (MEditText)rootView.findViewById(R.id.tvaddr);
		tvContent = (MEditText)rootView.findViewById(R.id.tvcontent);
		btnPublish = (MButton)rootView.findViewById(R.id.btnpublish);
		tvjianjie = (MEditText)rootView.findViewById(R.id.tvjianjie);
		// Runs only after every view is found, because it writes the stored goods into those
		// views.
		setDefaultLocation();
	}
	
	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performBackKeyClicked();
			}
		});
		vwLocation_P.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation(0);
			}
		});
		vwLocation_S.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation(1);
			}
		});
		vwType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PublishTypeActivity.class);
				startActivityForResult(intent, REQUEST_CODE_PUBLISHTYPE);
			}
		});
		btnPublish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postPublish();
			}
		});
		
		for (int i = 0; i < uvPhoto.length; i++) {
			// Final copy of the loop counter so each listener asks getPhoto for its own slot.
			final int index = i;
			uvPhoto[index].setActionListener(new PhotoChooser.IActionListener() {
				@Override
				public void onPickPhoto() {
					getPhoto(index);
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PUBLISHTYPE:
			// Both entities must be present; if the picker returns without one, the earlier item
			// and type stay unchanged.
			if (resultCode == Activity.RESULT_OK && data != null) {
				PublishItemEntity publishItemEntity = (PublishItemEntity)data.getSerializableExtra("publish_item");
				PublishTypeEntity publishTypeEntity = (PublishTypeEntity)data.getSerializableExtra("publish_type");
				if (publishItemEntity != null && publishTypeEntity != null) {
					publishItem = publishItemEntity.name;
					publishType = publishTypeEntity.name;
					tvType.setText(publishItem + " ("+publishType+")");
				}
			}
			break;
		case REQUEST_CODE_LOCATION:
			// The map returns integer microdegrees (0 if an extra is missing); locationIndex
			// decides which point is replaced and shows its label.
			if (resultCode == Activity.RESULT_OK) {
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
		}
	}
	@Override
	protected void setPhoto(int index, Uri uri) {
		// The index is the one passed to getPhoto by that slot's listener, so the photo lands in
		// the chooser that was tapped.
		uvPhoto[index].setPhoto(uri);
	}
	
	private void setDefaultLocation() {
		// A zero latitude or longitude counts as "not set" and leaves the point null. Degrees
		// become microdegrees by ×1000000 and truncation, e.g. 39.915 becomes 39915000.
		if (mGoodsEntity.lat_g != 0 && mGoodsEntity.lon_g != 0) {
			tvLocation_P.setVisibility(View.VISIBLE);
			mGeoPoint_P = new GeoPoint((int)(mGoodsEntity.lat_g*1000000), (int)(mGoodsEntity.lon_g*1000000));
		}
		if (mGoodsEntity.lat_s != 0 && mGoodsEntity.lon_s != 0) {
			tvLocation_S.setVisibility(View.VISIBLE);
			mGeoPoint_S = new GeoPoint((int)(mGoodsEntity.lat_s*1000000), (int)(mGoodsEntity.lon_s*1000000));
		}
		publishItem = mGoodsEntity.item;
		publishType = mGoodsEntity.type;
		// 商品图片
		if (mGoodsEntity.pics != null) {
			int index = 0;
			// Empty entries are skipped and the rest packed into consecutive slots, e.g. pics
			// {"a", "", "b"} fills slot 0 with a and slot 1 with b; entries beyond five slots are
			// ignored.
			for (int i = 0; i < mGoodsEntity.pics.length && index < uvPhoto.length; i++) {
				if (!TextUtils.isEmpty(mGoodsEntity.pics[i])) {
					uvPhoto[index++].setPhotoUri(mGoodsEntity.pics[i]);
				}
			}
		}
		tvType.setText(publishItem + " ("+publishType+")");
		tvTitle.setText(mGoodsEntity.title);
		// Numbers are shown through String.valueOf, so a float price of 12 appears as "12.0".
		tvPrice.setText(String.valueOf(mGoodsEntity.price));
		tvPrice2.setText(String.valueOf(mGoodsEntity.price2));
		tvNum.setText(String.valueOf(mGoodsEntity.num));
		tvPhone.setText(mGoodsEntity.phone);
		tvAddress.setText(mGoodsEntity.addr);
		tvContent.setText(mGoodsEntity.content);
		tvjianjie.setText(mGoodsEntity.jianjie);
	}
	
	private void startLocation(int index) {
		this.locationIndex = index;
		Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
		// Opens the map in picking mode rather than display-only, so it returns a location.
		intent.putExtra("baidumap_showonly", false);
		startActivityForResult(intent, REQUEST_CODE_LOCATION);
	}

	/** 发布信息 */
	private void postPublish() {
		// Checks stop at the first failure with a single toast. Both locations, the category,
		// title, phone, address and jianjie are required; price, price2, num and content may be
		// empty.
		if (mGeoPoint_P == null) {
			showToastMessage("请选择商品位置");
			return;
		}
		if (mGeoPoint_S == null) {
			showToastMessage("请选择产地位置");
			return;
		}
		if (TextUtils.isEmpty(publishItem) || TextUtils.isEmpty(publishType)) {
			showToastMessage("请选择分类");
			return;
		}
		String title = tvTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToastMessage("请输入标题");
			return;
		}
		String price2 = tvPrice2.getText().toString().trim();
		String price = tvPrice.getText().toString().trim();
		String num = tvNum.getText().toString().trim();
		String phone = tvPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToastMessage("请输入联系电话");
			return;
		}
		String addr = tvAddress.getText().toString().trim();
		if (TextUtils.isEmpty(addr)) {
			showToastMessage("请输入联系地址");
			return;
		}
		String content = tvContent.getText().toString().trim();
		String jianjie = tvjianjie.getText().toString().trim();
		if (TextUtils.isEmpty(jianjie)) {
			showToastMessage("请输入简介");
			return;
		}
		
		StringBuilder sbpic = new StringBuilder();
		StringBuilder sbpic_o = new StringBuilder();
		// Each non-empty photo adds its full path to sbpic_o and its bare file name, without the
		// directory or extension, to sbpic, e.g. "/dir/abc.jpg" gives "abc".
		for (int i = 0; i < uvPhoto.length; i++) {
			String pic = uvPhoto[i].getPhoto();
			if (!TextUtils.isEmpty(pic)) {
				sbpic_o.append(pic).append(",");
				pic = pic.substring(pic.lastIndexOf("/")+1);
				pic = pic.substring(0, pic.lastIndexOf("."));
				sbpic.append(pic).append(",");
			}
		}
		String pic = sbpic.toString();
		String pic_o = sbpic_o.toString();
		String[] apppic = null;
		// Removes the trailing comma so pic reads "abc,def"; split on pic_o drops the trailing
		// empty piece, and apppic stays null when no photo is set.
		if (!TextUtils.isEmpty(pic) && pic.endsWith(",")) {
			pic = pic.substring(0, pic.length()-1);
		}
		if (!TextUtils.isEmpty(pic_o)) {
			apppic = pic_o.split("\\,");
		}
		if (mModel == null) {
			mModel = new PublishModel(this);
		}
		// From here on every exit path calls gotoSuccessful to leave the loading state.
		gotoLoading();
		// Microdegrees back to degrees, e.g. 39915000 / 1000000d = 39.915.
		mGoodsEntity.lat_g = mGeoPoint_P.getLatitudeE6()/1000000d;
		mGoodsEntity.lon_g = mGeoPoint_P.getLongitudeE6()/1000000d;
		mGoodsEntity.lat_s = mGeoPoint_S.getLatitudeE6()/1000000d;
		mGoodsEntity.lon_s = mGeoPoint_S.getLongitudeE6()/1000000d;
		mGoodsEntity.item = publishItem;
		mGoodsEntity.type = publishType;
		mGoodsEntity.pics = apppic;
		mGoodsEntity.title = title;
		try {
			// An empty price becomes 0 and an empty num becomes 1. If parsing fails, the fields
			// already assigned above remain in mGoodsEntity, and no request is sent.
			mGoodsEntity.price = TextUtils.isEmpty(price) ? 0 : Float.parseFloat(price);
			mGoodsEntity.price2 = TextUtils.isEmpty(price2) ? 0 : Float.parseFloat(price2);
			mGoodsEntity.num = TextUtils.isEmpty(num) ? 1 : Integer.parseInt(num);
		} catch (NumberFormatException e) {
			gotoSuccessful();
			showToastMessage("请输入正确的数字");
			return;
		}
		mGoodsEntity.phone = phone;
		mGoodsEntity.addr = addr;
		mGoodsEntity.content = content;
		mGoodsEntity.jianjie = jianjie;
		// The bare photo names go as a separate comma-joined argument, while the entity carries
		// the full paths in pics.
		mModel.update(mGoodsEntity, pic, new Callback<String>() {
			@Override
			public void onFinish(Entity<String> entity) {
				gotoSuccessful();
				IParser<String> parser = entity.getParser();
				String msg = entity.getParsedData();
				// Uses the server's message, or a default text when it is empty; on success it
				// leaves the screen and hands the updated goods to the target fragment.
				if (parser.getIsOk()) {
					if (TextUtils.isEmpty(msg)) {
						msg = "发布成功";
					}
					showToastMessage(msg);
					performBackKeyClicked();
					setResult();
				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = "发布失败";
					}
					showToastMessage(msg);
				}
			}
			@Override
			public void onError(Entity<String> entity) {
				// Status -2 skips the failure toast; the loading state is cleared in either case.
				if (entity.getEntityStatus() != -2) {
					Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
				}
				gotoSuccessful();
			}
		});
	}
    private void setResult() {
    	// Only a fragment with a target set gets the updated goods, under request code 1004 with
    	// RESULT_OK.
    	Fragment fragment = getTargetFragment();
    	if (fragment != null) {
    		Intent data = new Intent();
    		data.putExtra("goods", mGoodsEntity);
			fragment.onActivityResult(REQUEST_CODE_MODIFY_PUBLISH, Activity.RESULT_OK, data);
    	}
	}
}
