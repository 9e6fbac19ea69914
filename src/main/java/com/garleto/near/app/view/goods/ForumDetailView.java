/*
 * Shows the detail of one forum post: a loading wrapper fetches the post through GoodsModel and
 * hands it to an inner scroll view that fills in text, author, time and a picture grid. setGoodId
 * must run before data is applied, because the fetch reads the stored entity's id and type1 and
 * passes opentxt along. On success the optional TitleBar takes the post title and the wrapper
 * switches to its success state; on any failure it shows a toast and its error state. The inner
 * view also hides the views named in opentxt and leaves mostly horizontal drags to its children.
 */
package com.garleto.near.app.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cc.md.near.m.adapter.ImgGridAdapter;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.model.GoodsModel;
import com.garleto.near.widget.LoadingLayout;
import com.garleto.near.widget.TitleBar;
import com.tordanor.view.MyGridView;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.layoutview.MScrollView;
import com.belrizo.xsjzb333.R;

import java.lang.reflect.Field;
import java.net.URLDecoder;

public class ForumDetailView extends LoadingLayout {
	
	private InnerDetailView mContentView;
	private GoodsModel mModel;
	private GoodsEntity item;
	private TitleBar titler;
	private String openurl;
	private String opentxt;

	/**
	 * Stores the entity whose id and type1 drive the fetch; call this before onApplyData, or
	 * getGoodDetail reads a null item.
	 */
	public void setGoodId(GoodsEntity goods,String openurl,String opentxt) {
		this.item = goods;
		this.openurl=openurl;
		this.opentxt=opentxt;
	}
	
	  public void setUserId(String id){
		  
	  }

	public void setTitle(TitleBar updatetitle) {
		this.titler=updatetitle;
	}
	public ForumDetailView(Context context) {
		super(context);
		
	}

	public ForumDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@Override
	protected View getLayoutView() {
		// Built once and reused, so later setDataSource calls update the same view.
		if (mContentView == null) {
			mContentView = new InnerDetailView(mContext);
		}
		return mContentView;
	}
	
	@Override
	protected int getLayoutResId() {
		return 0;
	}
	
	@Override
	public void onApplyData() {
		super.onApplyData();
		getGoodDetail();
	}
	
	
	private void getGoodDetail() {
		// The model is created on the first fetch only; the task context is passed only when the
		// hosting Context implements ITaskContext, and is null otherwise.
		if (mModel == null) {
			ITaskContext taskContext = null;
			if (mContext instanceof ITaskContext) {
				taskContext = (ITaskContext) mContext;
			}
			mModel = new GoodsModel(taskContext);
		}
		gotoLoading();
		mModel.getGoods(item.id, item.type1, opentxt, new Callback<GoodsEntity>() {

			@Override
			public void onFinish(Entity<GoodsEntity> entity) {
				IParser<GoodsEntity> parser = entity.getParser();
				// Success needs both an OK parser and non-null parsed data; if either fails,
				// control falls through to the toast and the error state.
				if (parser.getIsOk()) {
					GoodsEntity data = entity.getParsedData();
					if (data != null) {
						if (titler!=null) titler.setTitle(data.title);
						mContentView.setDataSource(data);
						gotoSuccessful();
						return;
					}
				}
				Toast.makeText(mContext, "取得商品信息失败", Toast.LENGTH_SHORT).show();
				gotoError();
			}
			
			@Override
			public void onError(Entity<GoodsEntity> entity) {
				// A status of -2 skips the toast but still switches to the error state.
				if (entity.getEntityStatus() != -2) {
					Toast.makeText(mContext, "取得商品信息失败", Toast.LENGTH_SHORT).show();
				}
				gotoError();
			}
		});
		
	}
	public GoodsEntity getGoodEntity(){
		return mContentView != null ?  mContentView.getDataSource():null;
	}
	public void refreshGoodEntity(GoodsEntity entity){
		if(mContentView != null)
		 mContentView.setDataSource(entity);
	}

	public class InnerDetailView extends MScrollView<GoodsEntity> {

		public InnerDetailView(Context context) {
			super(context);
		}

		private MTextView tvContent,author_time,author_name;
		private MyGridView imggv;
		
		@Override
		protected int getLayoutResId() {
			return R.layout.view_forum_detial;
		}

		/**
		 * Running totals of absolute x and y movement since the last ACTION_DOWN, plus the
		 * previous pointer position.
		 */
		private float xDistance, yDistance, xLast, yLast;

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();

				// Example: a down at (0,0) and a move to (10,3) give xDistance 10 and yDistance 3,
				// so the event is not intercepted and the child keeps the drag.
				xDistance += Math.abs(curX - xLast);
				yDistance += Math.abs(curY - yLast);
				xLast = curX;
				yLast = curY;

				// leave mostly horizontal drags to the child views
				if (xDistance > yDistance) {
					return false;
				}
			}

			return super.onInterceptTouchEvent(ev);
		}
		
		private MRelativeLayout parent;
		

		@Override
		protected void onFindView() {
			tvContent = (MTextView) findViewById(R.id.tvcontent);
			parent = (MRelativeLayout) findViewById(R.id.parent);
			imggv = (MyGridView) findViewById(R.id.imggv);
			author_time=(MTextView) findViewById(R.id.author_time);
			author_name=(MTextView) findViewById(R.id.author_name);
		}
		

		
		// hides the views whose R.id field names are listed in opentxt, separated by '|'
		private void setHide(ViewGroup layout, String opentxt) {
			for (int i = 0; i < layout.getChildCount(); i++) {
				View v = layout.getChildAt(i);
				// Nested groups are walked recursively; each leaf reached triggers a lookup of
				// every listed name, and the hiding is done by findViewById on this whole view,
				// not on the leaf.
				if (v instanceof ViewGroup) {
					setHide((ViewGroup) v,  opentxt);
				} else {
					String[] opentypes = opentxt.split("\\|");
					if (opentypes.length > 0) {
						for (int x = 0; x < opentypes.length; x++) {
							try {
								// Names are resolved by reflection on R.id; an unknown name or an
								// absent view throws and the catch skips it, e.g.
								// "tvcontent|nosuch" hides only tvcontent.
								Field field = R.id.class.getField(opentypes[x]);
								int id = field.getInt(new R.id());
								findViewById(id).setVisibility(GONE);
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}

		@Override
		protected void onBindListener() {

		}

		@Override
		public void onApplyTheme(String skinId) {

		}
		@Override
		protected void onApplyData() {
			// opentxt is URL-decoded before splitting, so an encoded '|' separator still splits.
			setHide(parent, URLDecoder.decode(opentxt));
			tvContent.setText(mDataItem.content);
			author_time.setText(mDataItem.time);
			author_name.setText(mDataItem.user);
			// With no pictures the grid is hidden instead of given an adapter.
			if (mDataItem.pics != null && mDataItem.pics.length > 0) {			
				ImgGridAdapter adapter = new ImgGridAdapter(mContext, mDataItem.pics);
				imggv.setAdapter(adapter);
			}else{
				imggv.setVisibility(GONE);
			}
		}
	}
}
