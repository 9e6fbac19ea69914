package com.garleto.near.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garleto.near.widget.ErrorView;
import com.garleto.near.widget.LoadingView2;
import com.mlj.framework.fragment.BaseFragment;
import com.mlj.framework.net.ITaskContext;

/**
 * 带加载状态的Fragment：内容上叠加加载中（半透明遮罩）、加载失败视图，失败时点击重新加载
 */
public abstract class LoadingFragment2 extends BaseFragment implements ITaskContext {
	private View mLoadingView;
	private View mErrorView;
	/** 状态先记下，视图创建后再显示 */
	private boolean mLoading;
	private boolean mError;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = super.onCreateView(inflater, container, savedInstanceState);
		FrameLayout frame = new FrameLayout(getActivity());
		frame.addView(content, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mLoadingView = new LoadingView2(getActivity());
		mErrorView = new ErrorView(getActivity());
		mErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onApplyData();
			}
		});
		frame.addView(mErrorView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frame.addView(mLoadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		showState();
		if (getAutoLoading()) {
			onApplyData();
		}
		return frame;
	}

	/** 是否在视图创建后自动加载数据 */
	protected boolean getAutoLoading() {
		return true;
	}

	/** 加载数据 */
	protected void onApplyData() {

	}

	public void gotoLoading() {
		mLoading = true;
		mError = false;
		showState();
	}

	public void gotoSuccessful() {
		mLoading = false;
		mError = false;
		showState();
	}

	public void gotoError() {
		mLoading = false;
		mError = true;
		showState();
	}

	private void showState() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(mLoading ? View.VISIBLE : View.GONE);
			mErrorView.setVisibility(mError ? View.VISIBLE : View.GONE);
		}
	}
}
