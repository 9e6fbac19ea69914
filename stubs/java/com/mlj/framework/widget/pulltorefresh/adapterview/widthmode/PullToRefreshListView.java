// Replacement of the library's pull-to-refresh paging list, written from the app's callers: PullToRefreshBase around the MListView from
// createMListView. Pull down reloads page 1 (getFirstPage) unless an OnRefreshListener is set; pull up at the end loads the next page.
// InternalListView, the base of that MListView, keeps header and footer in step with its loads.
package com.mlj.framework.widget.pulltorefresh.adapterview.widthmode;

import android.content.Context;
import android.util.AttributeSet;

import com.mlj.framework.data.model.PageType;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.adapterview.withmode.MListView;
import com.mlj.framework.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public abstract class PullToRefreshListView<T> extends PullToRefreshBase<MListView<T>> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	protected abstract MListView<T> createMListView(Context context, AttributeSet attrs);

	@Override
	protected MListView<T> createRefreshableView(Context context, AttributeSet attrs) {
		return createMListView(context, attrs);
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

	public abstract class InternalListView extends MListView<T> {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onBeginLoad(boolean isFirstPage) {
			super.onBeginLoad(isFirstPage);
			if (!isFirstPage) {
				setLoadingMore();
			} else if (getAlwaysShowHeaderOnRefresh()) {
				PullToRefreshListView.this.setRefreshing(true);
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
