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
 * 上拉刷新容器（无动画）：上拉时滚动整个容器露出底部，松开后超过底部高度即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		PULL_UP_TO_REFRESH
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private View mFooterLayout;
	private int mFooterHeight;
	private int mTouchSlop;

	private Mode mMode;
	private boolean mIsBeingDragged;
	private boolean mRefreshing;
	private float mInitialY;
	private float mLastY;
	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFooterLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterLayout.measure(0, 0);
		mFooterHeight = mFooterLayout.getMeasuredHeight();
		setPadding(0, 0, 0, -mFooterHeight);
		resetLabel();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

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
		resetLabel();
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
				if (dy < 0 && mMode == Mode.PULL_UP_TO_REFRESH && isReadyForPullUp()) {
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
			int value = Math.round(Math.max(distance, 0));
			scrollTo(0, value);
			setLabel(value >= mFooterHeight ? "松开加载更多" : "上拉加载更多", false);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (getScrollY() >= mFooterHeight && mOnRefreshListener != null) {
				mRefreshing = true;
				setLabel("正在加载...", true);
				scrollTo(0, mFooterHeight);
				mOnRefreshListener.onRefresh(this);
			} else {
				scrollTo(0, 0);
			}
			return true;
		}
		return false;
	}

	private void resetLabel() {
		setLabel("上拉加载更多", false);
	}

	private void setLabel(String text, boolean refreshing) {
		((TextView) mFooterLayout.findViewById(R.id.pull_to_refresh_text)).setText(text);
		mFooterLayout.findViewById(R.id.pull_to_refresh_progress).setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}
}
