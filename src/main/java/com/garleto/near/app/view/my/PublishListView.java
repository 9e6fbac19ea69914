/*
 * Paged list of goods published by the user, drawn with view_publish_listitem and loaded through a
 * lazily created PublishListModel. getGoodList sets category and business type, clears the rows
 * and asks for page one; refreshGoodList does the same but keeps the last parameters.
 */
package com.garleto.near.app.view.my;

import android.content.Context;
import android.util.AttributeSet;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.model.PublishListModel;
import com.garleto.near.widget.LoadingListView;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.net.ITaskContext;
import com.belrizo.xsjzb333.R;

import java.util.ArrayList;

public class PublishListView extends LoadingListView<GoodsEntity> {

	private PublishListModel mModel;
	
	public PublishListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}

	@Override
	protected BaseListModel<GoodsEntity> createMode() {
		if (mModel == null) {
			ITaskContext ctx = (mContext instanceof ITaskContext) ? (ITaskContext) mContext : null;
			mModel = new PublishListModel(ctx);
		}
		return mModel;
	}

	@Override
	protected int getViewTypeCount() {
		return 1;
	}

	@Override
	protected int getListViewType() {
		return 1;
	}

	@Override
	protected int getLayoutResId(int position, GoodsEntity item, int itemViewType) {
		return R.layout.view_publish_listitem;
	}
	
	/**
	 * createMode runs first so mModel is non-null before setParam; the empty list clears old rows
	 * before the first page arrives.
	 */
	public void getGoodList(String categoryId, String bizType) {
		createMode();
		mModel.setParam(categoryId, bizType);
		setDataSource(new ArrayList<GoodsEntity>());
		mListView.getRefreshableView().getFirstPage();
	}
	
	public void refreshGoodList() {
		createMode();
		setDataSource(new ArrayList<GoodsEntity>());
		mListView.getRefreshableView().getFirstPage();
	}
}
