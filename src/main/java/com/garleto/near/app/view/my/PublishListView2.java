package com.garleto.near.app.view.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.model.PublishListModel;
import com.garleto.near.widget.LoadingListView;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.widget.layoutview.ILayoutView;

import java.util.ArrayList;

/**
 * 我的发布列表（长按选中，用于删除）
 */
public class PublishListView2 extends LoadingListView<GoodsEntity> {

	private PublishListModel mModel;

	private IActionListener mActionListener;

	public void setActionListener(IActionListener l) {
		mActionListener = l;
	}

	public PublishListView2(Context context, AttributeSet attrs) {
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
		return 0;
	}

	@Override
	protected ILayoutView<GoodsEntity> getLayoutView(int position, GoodsEntity t, int itemViewType) {
		GoodEntityItem itemview = new GoodEntityItem(mContext);
		itemview.setActionListener(new GoodEntityItem.IActionListener() {
			@Override
			public void onListItemSelected(GoodsEntity item, View itemView) {
				if (mActionListener != null) {
					mActionListener.onListItemSelected(item, itemView);
				}
			}
		});
		return itemview;
	}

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

	public interface IActionListener {
		public void onListItemSelected(GoodsEntity item, View itemView);
	}
}
