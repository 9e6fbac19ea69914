/*
 * Shows a paged list of message entries for one order id, picking each row's layout from the
 * entry's type field. createMode builds a new MessageListModel on every call from the current
 * orderId, so setParam must come before any load.
 */
package com.garleto.near.app.view.my;

import android.content.Context;
import android.util.AttributeSet;

import com.garleto.near.app.entity.MessageEntity;
import com.garleto.near.app.model.MessageListModel;
import com.garleto.near.widget.LoadingListView;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.net.ITaskContext;
import com.belrizo.xsjzb333.R;

/**
 * 留言板列表
 *
 */
public class MessageListView extends LoadingListView<MessageEntity> {
    
    /**
     * Read only when createMode builds a model; a change takes effect on the next build.
     */
    private long orderId;
    
    public void setParam(long orderId) {
        this.orderId = orderId;
    }
    private String userid;
	
    public void setUserid(String userid) {
        this.userid = userid;
    }
	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}

	@Override
    public void Refresh() {
        super.Refresh();

    }
	
	@Override
	protected BaseListModel<MessageEntity> createMode() {
	    // Unlike the other lists here there is no cached model, so each call gets one holding the
	    // current orderId.
	    ITaskContext iTaskContext = null;
        if(mContext instanceof ITaskContext) {
            iTaskContext = (ITaskContext) mContext;
        }
        MessageListModel model = new MessageListModel(iTaskContext);
        model.setParam(orderId);
        return model;
	}

	@Override
	protected int getViewTypeCount() {
		return 1;
	}

	@Override
    protected int getLoadMoreMode() {
        return 2;
    }

	@Override
	protected int getLayoutResId(int position, MessageEntity t, int itemViewType) {
		int layoutResId = R.layout.view_message_chatting_other_item;
		// Type 1 picks the image layout and 2 the voice layout. Type 3 returns 0, meaning no
		// layout resource. Type 0 and any unlisted value use the default item layout.
		switch (t.type) {
        case 1:
            layoutResId = R.layout.view_message_chatting_image_item;
            break;
        case 2:
            layoutResId = R.layout.view_message_chatting_voice_item;
            break;
        case 3:
           layoutResId = 0;
           break;
	       case 0:
	       default:
	           layoutResId = R.layout.view_message_chatting_other_item;
	           break;
		}
		return layoutResId;
	}
	
}
