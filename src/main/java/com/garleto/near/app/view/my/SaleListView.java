/*
 * Paged list of the user's sale orders filtered by a status value, drawn with view_sale_listitem.
 * The model is created once with status 0; getOrderList replaces the status, clears the rows and
 * reloads page one.
 */
package com.garleto.near.app.view.my;

import android.content.Context;
import android.util.AttributeSet;

import com.garleto.near.app.entity.OrderEntity;
import com.garleto.near.app.model.SaleListModel;
import com.garleto.near.widget.LoadingListView;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.net.ITaskContext;
import com.belrizo.xsjzb333.R;

import java.util.ArrayList;

/**
 * 卖单
 */
public class SaleListView extends LoadingListView<OrderEntity> {
	
	private SaleListModel mModel;
	
	public SaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}

	@Override
	protected BaseListModel<OrderEntity> createMode() {
		if (mModel == null) {
			ITaskContext ctx = (mContext instanceof ITaskContext) ? (ITaskContext) mContext : null;
			mModel = new SaleListModel(ctx);
			mModel.setParam(0);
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
	protected int getLayoutResId(int position, OrderEntity item, int itemViewType) {
		return R.layout.view_sale_listitem;
	}
	
	/**
	 * createMode runs first so mModel exists before setParam; clearing the data source drops the
	 * rows that belonged to the previous status.
	 */
	public void getOrderList(int status) {
		createMode();
		mModel.setParam(status);
		setDataSource(new ArrayList<OrderEntity>());
		mListView.getRefreshableView().getFirstPage();
	}
	
}
