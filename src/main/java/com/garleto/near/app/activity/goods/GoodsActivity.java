package com.garleto.near.app.activity.goods;

import com.garleto.near.app.fragment.goods.GoodsFragment;
import com.garleto.near.fragment.BaseFragmentActivity;
import com.mlj.framework.fragment.BaseFragment;

/** 商品详情: hosts GoodsFragment (and the comment / buy fragments it adds). */
public class GoodsActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getRootFragment() {
		String openurl = getIntent().getStringExtra("openurl");
		String opentxt = getIntent().getStringExtra("opentxt");
		GoodsFragment fragment = new GoodsFragment();
		fragment.setParam(getIntent().getLongExtra("goods_id", 0), getIntent().getStringExtra("item"),
				openurl == null ? "" : openurl, opentxt == null ? "" : opentxt);
		return fragment;
	}
}
