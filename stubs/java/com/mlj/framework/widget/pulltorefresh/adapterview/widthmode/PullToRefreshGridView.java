// Replacement of the library's pull-to-refresh paging grid, written from the app's callers: PullToRefreshBase around the MGridView from
// createMGridView. Pull down reloads page 1 (getFirstPage) unless an OnRefreshListener is set; pull up at the end loads the next page.
// InternalGridView, the base of that MGridView, keeps header and footer in step with its loads.
package com.mlj.framework.widget.pulltorefresh.adapterview.widthmode;

import android.content.Context;
import android.util.AttributeSet;

import com.mlj.framework.data.model.PageType;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.adapterview.withmode.MGridView;
import com.mlj.framework.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public abstract class PullToRefreshGridView<T> extends PullToRefreshBase<MGridView<T>> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	protected abstract MGridView<T> createMGridView(Context context, AttributeSet attrs);

	@Override
	protected MGridView<T> createRefreshableView(Context context, AttributeSet attrs) {
		return createMGridView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp() {
		return getRefreshableView().hasNextPage() && isLastItemVisible(getRefreshableView());
	}

	@Override
	protected void onPullDownToRefresh() {
		getRefreshableView().getFirstPage();
	}

	@Override
	protected void onPullUpToLoad() {
		getRefreshableView().getNextPage();
	}

	public abstract class InternalGridView extends MGridView<T> {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onBeginLoad(boolean isFirstPage) {
			super.onBeginLoad(isFirstPage);
			if (!isFirstPage) {
				setLoadingMore();
			} else if (getAlwaysShowHeaderOnRefresh()) {
				PullToRefreshGridView.this.setRefreshing(true);
			}
		}

		@Override
		protected void onLoadSucc(Entity<ArrayList<T>> entity, ArrayList<T> data, PageType pagetype) {
			super.onLoadSucc(entity, data, pagetype);
			if (pagetype != PageType.CachePage) {
				onRefreshComplete();
			}
		}

		@Override
		protected void onLoadBlank(Entity<ArrayList<T>> entity, PageType pagetype) {
			super.onLoadBlank(entity, pagetype);
			if (pagetype != PageType.CachePage) {
				onRefreshComplete();
			}
		}

		@Override
		protected void onLoadError(Entity<ArrayList<T>> entity, PageType pagetype) {
			super.onLoadError(entity, pagetype);
			onRefreshComplete();
		}
	}
}
