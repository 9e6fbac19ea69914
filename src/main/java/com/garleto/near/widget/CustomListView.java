package com.garleto.near.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;

/**
 * 下拉刷新ListView（聊天记录下拉加载更早的消息）
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部下拉距离的比例 */
	private static final int RATIO = 2;

	private View mHeadView;
	private View mProgress;
	private TextView mTipsText;
	private int mHeadHeight;
	private int mState = DONE;
	private float mStartY = -1;

	private boolean mCanRefresh = true;
	private boolean mIsMoveToFirstItemAfterRefresh;
	private OnRefreshListener mRefreshListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mProgress = mHeadView.findViewById(R.id.pull_to_refresh_progress);
		mTipsText = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_text);
		mHeadView.measure(0, 0);
		mHeadHeight = mHeadView.getMeasuredHeight();
		addHeaderView(mHeadView, null, false);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mRefreshListener = l;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	/** 本控件没有加载更多（调用者都关闭它） */
	public void setCanLoadMore(boolean canLoadMore) {
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
	}

	public void setMoveToFirstItemAfterRefresh(boolean move) {
		mIsMoveToFirstItemAfterRefresh = move;
	}

	public void onRefreshComplete() {
		setState(DONE);
		if (mIsMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh && mRefreshListener != null && mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					int offset = (int) (ev.getY() - mStartY) / RATIO;
					if (offset > 0) {
						setState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
						setSelection(0);
						return true;
					} else if (mState != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				if (mState == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					mRefreshListener.onRefresh();
				} else if (mState == PULL_TO_REFRESH) {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case DONE:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mProgress.setVisibility(View.GONE);
			mTipsText.setText("下拉可以刷新");
			break;
		case PULL_TO_REFRESH:
			mTipsText.setText("下拉可以刷新");
			break;
		case RELEASE_TO_REFRESH:
			mTipsText.setText("松开即可刷新");
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mProgress.setVisibility(View.VISIBLE);
			mTipsText.setText("正在刷新...");
			break;
		}
	}
}
