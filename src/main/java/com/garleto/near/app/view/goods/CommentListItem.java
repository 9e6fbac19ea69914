/*
 * Shows one comment row: the commenter's name, the comment text, a relative time from TimeStrUtil
 * and an optional grid of images, all filled in onApplyData from the ForumEntity.
 */
package com.garleto.near.app.view.goods;

import android.content.Context;
import android.view.View;

import cc.md.near.m.adapter.ImgGridAdapter;

import com.garleto.near.app.entity.ForumEntity;
import com.garleto.near.app.view.CircleThumbImageView;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.utils.TimeStrUtil;
import com.tordanor.view.MyGridView;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

public class CommentListItem extends MRelativeLayout<ForumEntity> {
	private MTextView tvname;
	private CircleThumbImageView pic;
	private MTextView tvcontent;
	private MTextView pinluntime;
	private MyGridView imggv;


	private Context contrex;
	public CommentListItem(Context context) {
		super(context);
		contrex=context;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_comment_listitem;
	}

	@Override
	protected void onFindView() {
		tvname = (MTextView) findViewById(R.id.tvname);
		pic = (CircleThumbImageView) findViewById(R.id.pic);
		pinluntime = (MTextView) findViewById(R.id.time);
		tvcontent = (MTextView) findViewById(R.id.tvcontent);
		imggv = (MyGridView) findViewById(R.id.imggv);
	
	}

	@Override
	protected void onBindListener() {

	}

	@Override
	public void onApplyTheme(String theme) {

	}

	@Override
	protected void onApplyData() {
	  tvname.setText(mDataItem.name);
	  tvcontent.setText(mDataItem.comment);
	  // The avatar comes from StringUtils.getUserI for this context, not from the comment item.
	  pic.setImageUrl(StringUtils.getUserI(mContext));
	  // A null or empty image string hides the grid; otherwise it is split on commas, e.g.
	  // "a.jpg,b.jpg" gives two grid cells. Visibility is set in both branches so a rebound view
	  // matches its current item.
	  if (mDataItem.image == null || mDataItem.image.equals("")) {
		  imggv.setVisibility(View.GONE);
	  } else {
		  String[] strs = mDataItem.image.split("\\,");
		  ImgGridAdapter adapter = new ImgGridAdapter(contrex, strs);
		  imggv.setAdapter(adapter);
		  imggv.setVisibility(View.VISIBLE);
	  }
	  pinluntime.setText(TimeStrUtil.timeLogic(mDataItem.time));
		  
	  
	}
}
