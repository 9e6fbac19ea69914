package com.garleto.near.app.activity.my;

import com.garleto.near.app.fragment.my.PublishDetailFragment;
import com.garleto.near.fragment.BaseFragmentActivity;
import com.mlj.framework.fragment.BaseFragment;

/** 我发布的信息: hosts PublishDetailFragment (and the PublishUpdateFragment it adds). */
public class PublishDetailActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getRootFragment() {
		PublishDetailFragment fragment = new PublishDetailFragment();
		fragment.setParam(getIntent().getLongExtra("goods_id", 0), getIntent().getStringExtra("item"));
		return fragment;
	}
}
