package com.garleto.near.app.activity.my;

import android.content.Intent;

import com.garleto.near.app.fragment.my.PublishDetailFragment;
import com.garleto.near.fragment.BaseFragmentActivity;
import com.mlj.framework.fragment.BaseFragment;

/** 我发布的信息: hosts PublishDetailFragment (and the PublishUpdateFragment it adds); RESULT_OK once an edit is saved. */
public class PublishDetailActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getRootFragment() {
		PublishDetailFragment fragment = new PublishDetailFragment() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				if (requestCode == 1004 && resultCode == RESULT_OK) {
					setResult(RESULT_OK);
				}
			}
		};
		fragment.setParam(getIntent().getLongExtra("goods_id", 0), getIntent().getStringExtra("item"));
		return fragment;
	}
}
