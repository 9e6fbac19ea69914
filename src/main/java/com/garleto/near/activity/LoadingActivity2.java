package com.garleto.near.activity;

import android.view.View;
import android.view.ViewGroup;

import com.garleto.near.widget.LoadingView2;
import com.mlj.framework.activity.BaseActivity;

/**
 * 带加载状态的Activity：加载中时页面上叠加半透明遮罩（LoadingView2）
 */
public abstract class LoadingActivity2 extends BaseActivity {
	private View mLoadingView;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if (getAutoLoading()) {
			onApplyData();
		}
	}

	/** 是否在显示页面后自动加载数据 */
	protected boolean getAutoLoading() {
		return true;
	}

	/** 加载数据 */
	protected void onApplyData() {

	}

	public void gotoLoading() {
		// 遮罩在第一次用到时加在页面内容之上
		if (mLoadingView == null || mLoadingView.getParent() == null) {
			mLoadingView = new LoadingView2(this);
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			content.addView(mLoadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		mLoadingView.setVisibility(View.VISIBLE);
	}

	public void gotoSuccessful() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}
}
