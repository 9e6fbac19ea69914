package com.garleto.near.app.view.goods;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.garleto.near.app.entity.ForumEntity;
import com.garleto.near.app.model.CommentModel;
import com.garleto.near.widget.LoadingListView;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.widget.layoutview.ILayoutView;

/** The comment list of CommentFragment's layout: the comments of the goods its screen shows (the extra goods_id). */
public class CommentListView extends LoadingListView<ForumEntity> {

	private CommentModel mModel;

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}

	@Override
	protected BaseListModel<ForumEntity> createMode() {
		if (mModel == null) {
			mModel = new CommentModel(null);
			Bundle extras = ((Activity) getContext()).getIntent().getExtras();
			Object id = extras == null ? null : extras.get("goods_id");
			mModel.setParam(id instanceof Number ? ((Number) id).longValue() : 0);
		}
		return mModel;
	}

	@Override
	protected int getListViewType() {
		return 0;
	}

	@Override
	protected ILayoutView<ForumEntity> getLayoutView(int position, ForumEntity t, int itemViewType) {
		return new CommentListItem(mContext);
	}
}
