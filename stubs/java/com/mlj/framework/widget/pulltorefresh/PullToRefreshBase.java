// Replacement of the library's pull-to-refresh container, written from the app's callers: a plain version without animations. A header
// above and a footer below the refreshable view show the state as text. Pulling down at the top (getPullMode() & 1) and letting go past
// the threshold starts a refresh: the OnRefreshListener if one is set, else onPullDownToRefresh(); pulling up at the end (when
// isReadyForPullUp()) calls onPullUpToLoad(). onRefreshComplete() hides header and footer.
package com.mlj.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	protected static final int PULL_DOWN = 1;
	protected static final int PULL_UP = 2;

	private final V mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final int mThreshold;
	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing;
	private float mInitialY;
	private int mPulling;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = newLabel(context);
		mFooter = newLabel(context);
		mRefreshableView = createRefreshableView(context, null);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView newLabel(Context context) {
		TextView label = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(0, padding, 0, padding);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract V createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	protected abstract void onPullDownToRefresh();

	protected abstract void onPullUpToLoad();

	/** Bits: 1 = pull down to refresh. */
	protected int getPullMode() {
		return PULL_DOWN;
	}

	public V getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** Shows the refreshing header (without starting a refresh). */
	public void setRefreshing(boolean doScroll) {
		mRefreshing = true;
		mHeader.setText("正在刷新...");
		mHeader.setVisibility(VISIBLE);
	}

	/** Shows the loading footer (while a next page loads). */
	protected void setLoadingMore() {
		mFooter.setText("正在加载...");
		mFooter.setVisibility(VISIBLE);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialY = ev.getY();
			mPulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkPull(ev);
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkPull(ev);
			if (mPulling == PULL_DOWN) {
				mHeader.setText(pulled(ev) ? "松开刷新" : "下拉刷新");
				mHeader.setVisibility(VISIBLE);
			} else if (mPulling == PULL_UP) {
				mFooter.setText(pulled(ev) ? "松开加载更多" : "上拉加载更多");
				mFooter.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pulling = mPulling;
			mPulling = 0;
			if (pulling == 0) {
				return false;
			}
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && pulled(ev);
			if (!release) {
				onRefreshComplete();
			} else if (pulling == PULL_DOWN) {
				setRefreshing(true);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				} else {
					onPullDownToRefresh();
				}
			} else {
				mFooter.setVisibility(GONE);
				onPullUpToLoad();
			}
			return true;
		default:
			return mPulling != 0;
		}
	}

	private void checkPull(MotionEvent ev) {
		if (mPulling != 0 || mRefreshing) {
			return;
		}
		float dy = ev.getY() - mInitialY;
		if (dy > mTouchSlop && (getPullMode() & PULL_DOWN) != 0 && isReadyForPullDown()) {
			mPulling = PULL_DOWN;
		} else if (dy < -mTouchSlop && isReadyForPullUp()) {
			mPulling = PULL_UP;
		}
	}

	private boolean pulled(MotionEvent ev) {
		return Math.abs(ev.getY() - mInitialY) >= mThreshold;
	}

	/** Whether an AbsListView shows its first row at the top (or is empty). */
	protected static boolean isFirstItemVisible(AbsListView view) {
		View first = view.getChildAt(0);
		return view.getCount() == 0 || view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
	}

	/** Whether an AbsListView shows its last row at the bottom (or is empty). */
	protected static boolean isLastItemVisible(AbsListView view) {
		View last = view.getChildAt(view.getChildCount() - 1);
		return view.getCount() == 0
				|| view.getLastVisiblePosition() == view.getCount() - 1 && last != null && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
