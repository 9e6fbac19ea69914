package com.garleto.near.fragment;

import android.view.View;

/**
 * Fragment容器Activity：根Fragment放在R.id.container，addFragment压入新的Fragment；页面本身没有加载状态视图
 */
public abstract class BaseFragmentActivity extends LoadingFragmentActivity {

	@Override
	protected View getLoadingView() {
		return null;
	}

	@Override
	protected View getErrorView() {
		return null;
	}

	@Override
	protected View getBlankView() {
		return null;
	}
}
