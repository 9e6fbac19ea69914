/*
 * Shows one comment entry as a list row: the author name, the time, the text and a thumbnail of
 * the first image URL in the entry's comma-separated image string. The overridden hooks of the
 * framework layout share the fields set in onFindView, so those lookups must have run before
 * onBindListener or onApplyData use them. Tapping the thumbnail opens the zoom screen with all of
 * the entry's image URLs.
 */
package com.tordanor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garleto.near.activity.ZoomImageActivity;
import com.garleto.near.app.entity.PinLunEntity;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

public class PinLunItem extends MRelativeLayout<PinLunEntity>{

	public PinLunItem(Context context) {
		super(context);
	}
	private MTextView tvname;
	private MTextView tvtime;
	private MTextView tvcontent;
	private com.mlj.framework.widget.base.MRelativeLayout llpic;
	private MThumbImageView pic;
	@Override
	protected int getLayoutResId() {
		return R.layout.pinlun_list_item;
	}

	@Override
	protected void onFindView() {
		tvname = (MTextView) findViewById(R.id.tvname);
		tvtime = (MTextView) findViewById(R.id.tvtime);
		tvcontent = (MTextView) findViewById(R.id.tvcontent);
		llpic = (com.mlj.framework.widget.base.MRelativeLayout) findViewById(R.id.llpic);
		pic = (MThumbImageView) findViewById(R.id.pic);
	}

	@Override
	protected void onBindListener() {
		pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		    	Intent intent = new Intent(mContext, ZoomImageActivity.class);
				intent.putExtra("intent_index", 0);
				// Passes the whole split list as a String array, so the zoom screen gets every
				// image; index 0 matches the thumbnail.
				intent.putExtra("intent_url",mDataItem.image.split(","));
				((Activity) mContext).startActivity(intent);  
			}
		});
	}

	@Override
	public void onApplyTheme(String theme) {
	
	}

	@Override
	protected void onApplyData() {
		tvname.setText(mDataItem.name);
		tvtime.setText(mDataItem.time);
		tvcontent.setText(mDataItem.comment);
		// "0" or empty means the comment has no picture
		if(mDataItem.image == null || mDataItem.image.equals("0") || mDataItem.image.equals("")){
			// GONE rather than INVISIBLE, so a row without a picture takes no space for it.
			llpic.setVisibility(View.GONE);
		}else{
			llpic.setVisibility(View.VISIBLE);
			// Only the first URL is shown here, so "a.jpg,b.jpg" displays a.jpg.
			pic.setImageUrl(mDataItem.image.split(",")[0]);
		}
	}

}
