package com.garleto.near.app.view.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.model.BaseListModel;
import com.garleto.near.app.parser.ListParser;
import com.garleto.near.widget.LoadingListView;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.widget.adapterview.withmode.MListView;
import com.mlj.framework.widget.layoutview.ILayoutView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布 - 类型列表，单选
 */
public class PublishTypeListView extends LoadingListView<PublishTypeEntity> {

	private PublishTypeModel mModel;

	private IActionListener mActionListener;

	public void setActionListener(IActionListener l) {
		mActionListener = l;
	}

	public PublishTypeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}

	@Override
	protected com.mlj.framework.data.model.BaseListModel<PublishTypeEntity> createMode() {
		if (mModel == null) {
			ITaskContext ctx = (mContext instanceof ITaskContext) ? (ITaskContext) mContext : null;
			mModel = new PublishTypeModel(ctx);
		}
		return mModel;
	}

	@Override
	protected int getListViewType() {
		return 0;
	}

	@Override
	protected ILayoutView<PublishTypeEntity> getLayoutView(int position, PublishTypeEntity t, int itemViewType) {
		return new PublishTypeListItem(mContext);
	}

	@Override
	protected void initializeListView(MListView<PublishTypeEntity> listview) {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PublishTypeEntity entity = (PublishTypeEntity) parent.getItemAtPosition(position);
				for (PublishTypeEntity e : getDataSource()) {
					e.selected = e == entity;
				}
				mListView.getRefreshableView().notifyDataSetChanged();
				if (mActionListener != null) {
					mActionListener.onListItemSelected(entity);
				}
			}
		});
	}

	/** @param publishItemId 所属名称的id */
	public void setParam(int publishItemId) {
		createMode();
		mModel.mItemId = publishItemId;
	}

	public PublishTypeEntity getSelectedPublishType() {
		ArrayList<PublishTypeEntity> data = getDataSource();
		if (data != null) {
			for (PublishTypeEntity e : data) {
				if (e.selected) {
					return e;
				}
			}
		}
		return null;
	}

	public interface IActionListener {
		public void onListItemSelected(PublishTypeEntity entity);
	}

	/** 名称下的类型列表（publish_type） */
	private static class PublishTypeModel extends BaseListModel<PublishTypeEntity> {
		private int mItemId;

		public PublishTypeModel(ITaskContext taskcontext) {
			super(taskcontext);
		}

		@Override
		protected IParser<ArrayList<PublishTypeEntity>> getParser() {
			return new ListParser<PublishTypeEntity>(PublishTypeEntity.class);
		}

		@Override
		protected void onRequest(int pageIndex, com.mlj.framework.data.model.BaseListModel.CallbackProxy<PublishTypeEntity> proxy) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", mItemId);
			doGet(ApiConstant.API_PUBLISH_TYPE, params, pageIndex, proxy);
		}
	}
}
