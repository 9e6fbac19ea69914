/*
 * A circular avatar picker. A tap asks the host to pick a photo. setPhoto uploads it through
 * PublishModel.uploadIcon together with the id from setNameId. The returned URL is shown through
 * ImageLoader after its cache is cleared. setImageUrl shows an existing icon. The URL is not kept
 * after upload, and delete and reset only swap the image back to the add drawable.
 */
package com.garleto.near.app.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.garleto.near.app.entity.ImageLoader;
import com.garleto.near.app.model.PublishModel;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MProgressBar;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.belrizo.xsjzb333.R;

public class UploadIcon extends MRelativeLayout {
	private Context mContext;
	private PublishModel mModel;

	private CircleImageView imgPic;
	private MImageView imgDel;
	private MProgressBar prgBusy;

	public interface IActionListener {
		public void onPickPhoto();
	}

	private IActionListener mActionListener;

	public void setActionListener(IActionListener l) {
		this.mActionListener = l;
	}

	public UploadIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initilizeLayout(context);
		onBindListener();
		// The loader is created after layout and listener setup, which do not use it. setImageUrl
		// and setPhotoUri dereference it.
		imageLoader = new ImageLoader(context);
		imageLoader.setStub_id(R.drawable.photochooser_add2);

	}

	private void initilizeLayout(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		inflater.inflate(R.layout.view_iconchooser2, this, true);

		imgPic = (CircleImageView) findViewById(R.id.imgpic);
		imgDel = (MImageView) findViewById(R.id.imgdel);
		prgBusy = (MProgressBar) findViewById(R.id.prgbusy);

	}

	private String img;

	private ImageLoader imageLoader;

	/**
	 * A null or empty URL is ignored. Otherwise the loader cache is cleared before each display.
	 */
	public void setImageUrl(String imagesrc) {
		this.img = imagesrc;
		if (this.img != null && !this.img.equals("")) {
			imageLoader.clearCache();
			imageLoader.displayImage(img, imgPic);
		}
	}

	/**
	 * Sent with each upload; it stays null if setNameId is never called.
	 */
	private String nameid;

	public void setNameId(String nameid) {
		this.nameid = nameid;
	}

	private void onBindListener() {
		imgPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a running upload blocks the picker.
				if (prgBusy.getVisibility() != View.VISIBLE) {

					if (mActionListener != null)
						mActionListener.onPickPhoto();
				}
			}
		});

		imgDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete only hides the button and shows the add drawable; it stores no state.
				imgDel.setVisibility(GONE);
				imgPic.setImageResource(R.drawable.photochooser_add2);
			}
		});
	}

	public void setPhoto(Uri uri) {

		prgBusy.setVisibility(View.VISIBLE);
		if (mModel == null) {
			ITaskContext context = null;
			if (mContext instanceof ITaskContext) {
				context = (ITaskContext) mContext;
			}
			mModel = new PublishModel(context);
		}
		// uploadIcon takes nameid in addition to the Uri.
		mModel.uploadIcon(uri, this.nameid, new Callback<String>() {
			@Override
			public void onFinish(Entity<String> entity) {
				IParser<String> parser = entity.getParser();
				if (parser.getIsOk()) {
					String uri = entity.getParsedData();
					if (!TextUtils.isEmpty(uri)) {
						setPhotoUri(uri);
						return;
					}
				}
				Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
				prgBusy.setVisibility(View.GONE);
			}

			@Override
			public void onError(Entity<String> entity) {
				// Status -2 skips the toast; the bar is hidden in either case.
				if (entity.getEntityStatus() != -2) {
					Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
				}
				prgBusy.setVisibility(View.GONE);
			}
		});
	}

	public void setPhotoUri(String uri) {
		prgBusy.setVisibility(View.GONE);
		imgDel.setVisibility(VISIBLE);
		// The add drawable is set first, then the cache is cleared and the new URL is loaded.
		imgPic.setImageResource(R.drawable.photochooser_add2);
		imageLoader.clearCache();
		imageLoader.displayImage(uri, imgPic);
	}

	/**
	 * Leaves img and nameid untouched, so a later upload reuses the same id.
	 */
	public void reset() {

		imgDel.setVisibility(GONE);
		imgPic.setImageResource(R.drawable.photochooser_add2);
	}
}
