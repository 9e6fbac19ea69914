package com.garleto.near.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 加载布局：内容视图上叠加加载中、加载失败、无数据视图，首次显示时自动加载一次数据
 */
public abstract class LoadingLayout extends RelativeLayout {
	protected Context mContext;

	private View mLoadingView;
	private View mErrorView;
	private View mBlankView;
	private boolean mApplied;

	public LoadingLayout(Context context) {
		super(context);
		mContext = context;
		initializeLayout(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeLayout(context);
	}

	private void initializeLayout(Context context) {
		int res = getLayoutResId();
		View content = res != 0 ? LayoutInflater.from(context).inflate(res, this, false) : getLayoutView();
		addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		OnClickListener reload = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onApplyData();
			}
		};
		mLoadingView = addStateView(getLoadingView(), null);
		mErrorView = addStateView(getErrorView(), reload);
		mBlankView = addStateView(getBlankView(), reload);
	}

	private View addStateView(View v, OnClickListener l) {
		if (v != null) {
			v.setVisibility(View.GONE);
			v.setClickable(true);
			if (l != null) {
				v.setOnClickListener(l);
			}
			addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		return v;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mApplied) {
			mApplied = true;
			onApplyData();
		}
	}

	protected abstract int getLayoutResId();

	protected abstract View getLayoutView();

	protected View getLoadingView() {
		return new LoadingView(mContext);
	}

	protected View getErrorView() {
		return new ErrorView(mContext);
	}

	protected View getBlankView() {
		return new BlankView(mContext);
	}

	public void onApplyData() {
		mApplied = true;
	}

	public void gotoLoading() {
		showState(mLoadingView);
	}

	public void gotoSuccessful() {
		showState(null);
	}

	public void gotoError() {
		showState(mErrorView);
	}

	public void gotoBlank() {
		showState(mBlankView);
	}

	private void showState(View state) {
		for (View v : new View[] { mLoadingView, mErrorView, mBlankView }) {
			if (v != null) {
				v.setVisibility(v == state ? View.VISIBLE : View.GONE);
			}
		}
	}
}
