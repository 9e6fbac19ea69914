package com.garleto.near.app.activity.my;

import com.garleto.near.app.fragment.my.UpdateInfoFragment;
import com.garleto.near.fragment.BaseFragmentActivity;
import com.mlj.framework.fragment.BaseFragment;

/** 修改个人信息: hosts UpdateInfoFragment, which sets RESULT_OK after saving. */
public class UpdateInfoActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getRootFragment() {
		return new UpdateInfoFragment();
	}
}
