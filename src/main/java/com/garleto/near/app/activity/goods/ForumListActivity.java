package com.garleto.near.app.activity.goods;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.view.goods.ForumListItem;
import com.mlj.framework.widget.layoutview.ILayoutView;
import com.belrizo.xsjzb333.R;

/** 论坛: the threads of a forum module (K5, openurl 21/31); rows open ForumActivity, the right icon posts a thread. */
public class ForumListActivity extends GoodsListActivity {

	@Override
	protected int getListLayoutId() {
		return R.layout.activity_forumlist;
	}

	@Override
	protected ILayoutView<GoodsEntity> createListItem() {
		return new ForumListItem(this, openurl, opentxt);
	}

	@Override
	protected boolean isLunTan() {
		return true;
	}
}
