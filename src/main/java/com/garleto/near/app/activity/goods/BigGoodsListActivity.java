package com.garleto.near.app.activity.goods;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.view.goods.BigGoodListItem;
import com.mlj.framework.widget.layoutview.ILayoutView;
import com.belrizo.xsjzb333.R;

/** 商品列表 with big pictures (modules flagged K6, and the "发现" tab). */
public class BigGoodsListActivity extends GoodsListActivity {

	@Override
	protected int getListLayoutId() {
		return R.layout.activity_biggoodslist;
	}

	@Override
	protected ILayoutView<GoodsEntity> createListItem() {
		return new BigGoodListItem(this, openurl, opentxt);
	}
}
