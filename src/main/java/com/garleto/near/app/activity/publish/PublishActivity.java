package com.garleto.near.app.activity.publish;

import com.garleto.near.app.fragment.publish.PublishFragment;
import com.garleto.near.app.fragment.publish.PublishLunTanFragment;
import com.garleto.near.fragment.BaseFragmentActivity;
import com.mlj.framework.fragment.BaseFragment;

/** 发布: hosts PublishFragment, or PublishLunTanFragment ("luntan" true) for a forum, for the list it was opened from. */
public class PublishActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getRootFragment() {
		String item = getIntent().getStringExtra("goods_item");
		String openurl = getIntent().getStringExtra("openurl");
		int id = getIntent().getIntExtra("goods_id", 0);
		String opentxt = getIntent().getStringExtra("opentxt");
		if (getIntent().getBooleanExtra("luntan", false)) {
			PublishLunTanFragment fragment = new PublishLunTanFragment();
			fragment.setParam(item, openurl, id, opentxt);
			return fragment;
		}
		PublishFragment fragment = new PublishFragment();
		fragment.setParam(item, openurl, id, opentxt);
		return fragment;
	}
}
