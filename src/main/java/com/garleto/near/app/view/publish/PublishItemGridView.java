package com.garleto.near.app.view.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.model.BaseListModel;
import com.garleto.near.app.parser.ListParser;
import com.garleto.near.widget.LoadingGridView;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.widget.adapterview.withmode.MGridView;
import com.belrizo.xsjzb333.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布 - 名称（分类）九宫格
 */
public class PublishItemGridView extends LoadingGridView<PublishItemEntity> {

	private PublishItemModel mModel;

	private IActionListener mActionListener;

	public void setActionListener(IActionListener l) {
		mActionListener = l;
	}

	public PublishItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}

	@Override
	protected com.mlj.framework.data.model.BaseListModel<PublishItemEntity> createMode() {
		if (mModel == null) {
			ITaskContext ctx = (mContext instanceof ITaskContext) ? (ITaskContext) mContext : null;
			mModel = new PublishItemModel(ctx);
		}
		return mModel;
	}

	@Override
	protected int getLayoutResId(int position, PublishItemEntity t, int itemViewType) {
		return R.layout.view_publishitem_griditem;
	}

	@Override
	protected void initializeGridView(MGridView<PublishItemEntity> gridview) {
		gridview.setNumColumns(3);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mActionListener != null) {
					mActionListener.onListItemSelected((PublishItemEntity) parent.getItemAtPosition(position));
				}
			}
		});
	}

	public interface IActionListener {
		public void onListItemSelected(PublishItemEntity entity);
	}

	/** 发布的名称列表（publish_item，根模块id） */
	private static class PublishItemModel extends BaseListModel<PublishItemEntity> {

		public PublishItemModel(ITaskContext taskcontext) {
			super(taskcontext);
		}

		@Override
		protected IParser<ArrayList<PublishItemEntity>> getParser() {
			return new ListParser<PublishItemEntity>(PublishItemEntity.class);
		}

		@Override
		protected void onRequest(int pageIndex, com.mlj.framework.data.model.BaseListModel.CallbackProxy<PublishItemEntity> proxy) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", ApiConstant.publish_type_VALUE);
			doGet(ApiConstant.API_PUBLISH_ITEM, params, pageIndex, proxy);
		}
	}
}
