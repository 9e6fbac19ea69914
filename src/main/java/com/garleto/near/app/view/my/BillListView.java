/*
 * Shows a paged list of bill entries backed by one lazily created BillListModel, with rows drawn
 * from one of two layouts. getBillList swaps the model's parameter, clears the rows with an empty
 * list and then asks the inner refreshable list for its first page.
 */
package com.garleto.near.app.view.my;

import android.content.Context;
import android.util.AttributeSet;

import com.garleto.near.app.entity.BillEntity;
import com.garleto.near.app.model.BillListModel;
import com.garleto.near.widget.LoadingListView;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.net.ITaskContext;
import com.belrizo.xsjzb333.R;

import java.util.ArrayList;

/**
 * 帐单列表
 *
 */
public class BillListView extends LoadingListView<BillEntity> {
	
	private BillListModel mModel;
	
	public BillListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}

	@Override
	protected BaseListModel<BillEntity> createMode() {
		// The model is built once and reused; the task context stays null when the hosting context
		// does not implement ITaskContext.
		if(mModel == null) {
			ITaskContext iTaskContext = null;
			if(mContext instanceof ITaskContext) {
				iTaskContext = (ITaskContext) mContext;
			}
			mModel = new BillListModel(iTaskContext);
			// Starts with parameter 2 until getBillList sets another bill type.
			mModel.setParam(2);
		}
		return mModel;
	}

	@Override
	protected int getViewTypeCount() {
		return 2;
	}

	@Override
	protected int getListViewType() {
		return 1;
	}

	@Override
	protected int getLayoutResId(int position, BillEntity t, int itemViewType) {
		int layoutResId;
		// View type 0 uses the first layout; 1 and any other value use the second.
		switch (itemViewType) {
		case 0:
			layoutResId = R.layout.view_bill_listitem;
			break;
		case 1:
		default:
			layoutResId = R.layout.view_bill_listitem2;
			break;
		}
		return layoutResId;
	}
	
	public void getBillList(int billtype) {
		// Runs first so mModel is non-null before setParam.
		createMode();
		mModel.setParam(billtype);
		setDataSource(new ArrayList<BillEntity>());
		mListView.getRefreshableView().getFirstPage();
	}
}
