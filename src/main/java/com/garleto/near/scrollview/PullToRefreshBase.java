package com.garleto.near.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;

/**
 * 下拉/上拉刷新容器（无动画）：拉动时滚动整个容器露出头部或底部，松开后超过头部高度即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private View mHeaderLayout;
	private View mFooterLayout;
	private int mHeaderHeight;
	private int mTouchSlop;

	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private boolean mPullingDown;
	private boolean mIsBeingDragged;
	private boolean mRefreshing;
	private float mInitialY;
	private float mLastY;
	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mFooterLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mHeaderLayout.measure(0, 0);
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		setPadding(0, -mHeaderHeight, 0, -mHeaderHeight);
		resetLabels();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/** 布局文件中写在本控件内的子控件放入可刷新控件 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		resetLabels();
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			if (Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mMode != Mode.PULL_UP_TO_REFRESH && isReadyForPullDown()) {
					mPullingDown = true;
					mIsBeingDragged = true;
				} else if (dy < 0 && mMode != Mode.PULL_DOWN_TO_REFRESH && isReadyForPullUp()) {
					mPullingDown = false;
					mIsBeingDragged = true;
				}
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mLastY = ev.getY();
			float distance = (mInitialY - mLastY) / FRICTION;
			int value = Math.round(mPullingDown ? Math.min(distance, 0) : Math.max(distance, 0));
			scrollTo(0, value);
			boolean release = Math.abs(value) >= mHeaderHeight;
			if (mPullingDown) {
				setLabel(mHeaderLayout, release ? "松开刷新" : "下拉刷新", false);
			} else {
				setLabel(mFooterLayout, release ? "松开加载更多" : "上拉加载更多", false);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (Math.abs(getScrollY()) >= mHeaderHeight && mOnRefreshListener != null) {
				mRefreshing = true;
				setLabel(mPullingDown ? mHeaderLayout : mFooterLayout, "正在加载...", true);
				scrollTo(0, mPullingDown ? -mHeaderHeight : mHeaderHeight);
				mOnRefreshListener.onRefresh(this);
			} else {
				scrollTo(0, 0);
			}
			return true;
		}
		return false;
	}

	private void resetLabels() {
		setLabel(mHeaderLayout, "下拉刷新", false);
		setLabel(mFooterLayout, "上拉加载更多", false);
	}

	private void setLabel(View layout, String text, boolean refreshing) {
		((TextView) layout.findViewById(R.id.pull_to_refresh_text)).setText(text);
		layout.findViewById(R.id.pull_to_refresh_progress).setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}
}
