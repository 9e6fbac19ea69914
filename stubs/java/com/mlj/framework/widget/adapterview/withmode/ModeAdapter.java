// Part of the replacement of the library's list views, written from the app's callers: the adapter and paging shared by MListView and
// MGridView, which forward their hooks to it. Rows: list type 0 = the ILayoutView from getLayoutView (reused when recycled) given the
// item with setDataSource; any other type = getLayoutResId inflated and bound by DataBinder. Load-more mode 1 also loads the next page
// when the last row is shown (the pull-up of PullToRefreshListView/GridView loads it in every mode).
package com.mlj.framework.widget.adapterview.withmode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.data.model.PageType;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.layoutview.ILayoutView;

import java.util.ArrayList;

abstract class ModeAdapter<T> extends BaseAdapter {

	private final AbsListView mView;
	ArrayList<T> mDataSource = new ArrayList<>();
	private BaseListModel<T> mModel;
	private boolean mLoading;

	ModeAdapter(AbsListView view) {
		mView = view;
	}

	abstract int loadMoreMode();

	abstract boolean enabledLoadNextPage();

	abstract int listViewType();

	abstract int viewTypeCount();

	abstract int layoutResId(int position, T t, int itemViewType);

	abstract ILayoutView<T> layoutView(int position, T t, int itemViewType);

	abstract BaseListModel<T> createMode();

	abstract boolean scrollToEdgeOnGetCacheData();

	abstract boolean scrollToEdgeOnGetFirstPage();

	abstract void onBeginLoad(boolean isFirstPage);

	abstract void onLoadSucc(Entity<ArrayList<T>> entity, ArrayList<T> data, PageType pagetype);

	abstract void onLoadBlank(Entity<ArrayList<T>> entity, PageType pagetype);

	abstract void onLoadError(Entity<ArrayList<T>> entity, PageType pagetype);

	BaseListModel<T> getModel() {
		if (mModel == null) {
			mModel = createMode();
		}
		return mModel;
	}

	void setDataSource(ArrayList<T> data) {
		mDataSource = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	void getFirstPage() {
		BaseListModel<T> model = getModel();
		mLoading = true;
		onBeginLoad(true);
		if (mDataSource.isEmpty()) {
			model.getCacheData(new PageCallback());
		}
		model.getFirstPage(new PageCallback());
	}

	boolean hasNextPage() {
		return mModel != null && enabledLoadNextPage() && mModel.hasNextPage();
	}

	void getNextPage() {
		if (mLoading || !hasNextPage()) {
			return;
		}
		mLoading = true;
		onBeginLoad(false);
		mModel.getNextPage(new PageCallback());
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return Math.max(1, viewTypeCount());
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = mDataSource.get(position);
		int type = getItemViewType(position);
		View view;
		if (listViewType() == 0) {
			ILayoutView<T> row = convertView instanceof ILayoutView ? (ILayoutView<T>) convertView : layoutView(position, item, type);
			row.setDataSource(item);
			view = (View) row;
		} else {
			int res = layoutResId(position, item, type);
			boolean reuse = convertView != null && convertView.getTag() instanceof DataBinder
					&& ((DataBinder) convertView.getTag()).mLayoutResId == res;
			view = reuse ? convertView : DataBinder.inflate(parent.getContext(), res, parent);
			((DataBinder) view.getTag()).bind(item);
		}
		if (position == mDataSource.size() - 1 && loadMoreMode() == 1) {
			mView.post(new Runnable() {
				public void run() {
					getNextPage();
				}
			});
		}
		return view;
	}

	/** The callback of one request: puts the page into the data source, then calls the matching hook. */
	private class PageCallback extends Callback<ArrayList<T>> {

		@Override
		public void onFinish(Entity<ArrayList<T>> entity) {
			PageType pagetype = getPageType();
			if (pagetype != PageType.CachePage) {
				mLoading = false;
			}
			IParser<ArrayList<T>> parser = entity.getParser();
			if (parser != null && !parser.getIsOk()) {
				onLoadError(entity, pagetype);
				return;
			}
			ArrayList<T> data = entity.getParsedData();
			if (data == null || data.isEmpty()) {
				if (pagetype == PageType.FirstPage) {
					mDataSource.clear();
					notifyDataSetChanged();
				}
				onLoadBlank(entity, pagetype);
				return;
			}
			if (pagetype != PageType.NextPage) {
				mDataSource.clear();
			}
			mDataSource.addAll(data);
			notifyDataSetChanged();
			if (pagetype == PageType.FirstPage ? scrollToEdgeOnGetFirstPage() : pagetype == PageType.CachePage && scrollToEdgeOnGetCacheData()) {
				mView.setSelection(0);
			}
			onLoadSucc(entity, data, pagetype);
		}

		@Override
		public void onError(Entity<ArrayList<T>> entity) {
			mLoading = false;
			onLoadError(entity, getPageType());
		}
	}
}
