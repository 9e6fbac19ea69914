package com.garleto.near.app.activity.publish;

import android.content.Intent;
import android.os.Bundle;

import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.fragment.publish.PublishItemFragment;
import com.garleto.near.app.fragment.publish.PublishTypeFragment;
import com.garleto.near.fragment.BaseFragmentActivity;
import com.mlj.framework.fragment.BaseFragment;

/** 选择分类: the category grid, then the types of the chosen category; answers "publish_item" and "publish_type". */
public class PublishTypeActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getRootFragment() {
		Bundle body = getIntent().getBundleExtra("body");
		if (body == null) {
			return new PublishItemFragment();
		}
		PublishTypeFragment fragment = new PublishTypeFragment();
		fragment.setArguments(body);
		return fragment;
	}

	public void setSelectedType(PublishItemEntity item, PublishTypeEntity type) {
		if (type == null) {
			Bundle args = new Bundle();
			args.putSerializable("publish_item", item);
			PublishTypeFragment fragment = new PublishTypeFragment();
			fragment.setArguments(args);
			addFragment(fragment, "publish_type", true);
		} else {
			Intent data = new Intent();
			data.putExtra("publish_item", item);
			data.putExtra("publish_type", type);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
