/*
 * Shows a paged list of purchase orders, each row an OrderTypeListItem whose selection is passed
 * on to an outside IActionListener. The model is built lazily with parameter 2. getOrderList swaps
 * in a status, clears the rows and reloads the first page.
 */
package com.garleto.near.app.view.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.garleto.near.app.entity.OrderEntity;
import com.garleto.near.app.model.BuyListModel;
import com.garleto.near.widget.LoadingListView;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.widget.layoutview.ILayoutView;
import com.belrizo.xsjzb333.R;

import java.util.ArrayList;

/**
 * 买单列表
 */
public class BuyListView extends LoadingListView<OrderEntity> {
    private BuyListModel mModel;

    /**
     * May be null; selections are then dropped.
     */
    private IActionListener mActionListener;
    
    public void setActionListener(IActionListener l) {
        mActionListener = l;
    }
    
    public BuyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected boolean enabledLoadNextPage() {
        return true;
    }
    
    @Override
    protected View getBlankView() {
        // Inflated with attachToRoot false, so the blank view is returned rather than added to
        // this layout.
        return LayoutInflater.from(mContext).inflate(R.layout.blank, this,false);
    }

    @Override
    protected BaseListModel<OrderEntity> createMode() {
        if(mModel == null) {
            ITaskContext iTaskContext = null;
            if(mContext instanceof ITaskContext) {
                iTaskContext = (ITaskContext) mContext;
            }
            mModel = new BuyListModel(iTaskContext);
            mModel.setParam(2);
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
    protected ILayoutView<OrderEntity> getLayoutView(int position,OrderEntity t, int itemViewType) {
    	// A new row view is made on every call, each with its own forwarding listener.
    	OrderTypeListItem itemview = new OrderTypeListItem(mContext);
        itemview.setActionListener(new OrderTypeListItem.IActionListener() {
			
			@Override
			public void onListItemSelected(OrderEntity entity, View v) {
				if(mActionListener != null) {
					mActionListener.onListItemSelected(entity, v);
				}
			}
		});
        return itemview;
    }
	
	public void getOrderList(int order_status) {
		// Runs first so mModel is non-null before setParam.
		createMode();
		mModel.setParam(order_status);
		setDataSource(new ArrayList<OrderEntity>());
		mListView.getRefreshableView().getFirstPage();
	}
	
	/**
	 * Receives the tapped order and the row view that reported it.
	 */
	public interface IActionListener {
    	public void onListItemSelected(OrderEntity item, View itemView);
    }

}
