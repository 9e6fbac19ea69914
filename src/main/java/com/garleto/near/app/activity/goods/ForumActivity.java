package com.garleto.near.app.activity.goods;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.fragment.goods.ForumFragment;
import com.garleto.near.fragment.BaseFragmentActivity;
import com.mlj.framework.fragment.BaseFragment;

/** 论坛帖子: hosts ForumFragment; hands the photo results of its UploadPicManager on as the in-app broadcasts it listens to. */
public class ForumActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getRootFragment() {
		ForumFragment fragment = new ForumFragment();
		fragment.setParam((GoodsEntity) getIntent().getSerializableExtra("item"), getIntent().getStringExtra("openurl"),
				getIntent().getStringExtra("opentxt"));
		return fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 100: // 相册
			if (data != null && data.getData() != null) {
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("String100").putExtra("uri", data.getData().toString()));
			}
			break;
		case 101: // 拍照
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("String101"));
			break;
		case 102: // 裁剪
			if (data != null && data.getExtras() != null) {
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("String102").putExtras(data.getExtras()));
			}
			break;
		}
	}
}
