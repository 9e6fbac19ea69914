// Replacement of the library's paging GridView, written from the app's callers. The model comes from createMode() once, at the first
// getModel()/getFirstPage(). getFirstPage(): onBeginLoad(true), the model's cache (if the list is empty), then page 1; each answer
// updates the rows and then calls onLoadSucc / onLoadBlank / onLoadError. Rows and next pages: see ModeAdapter.
package com.mlj.framework.widget.adapterview.withmode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.mlj.framework.data.IDataContext;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.data.model.PageType;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.layoutview.ILayoutView;

import java.util.ArrayList;

public abstract class MGridView<T> extends GridView {

	private final ModeAdapter<T> mModeAdapter = new ModeAdapter<T>(this) {
		int loadMoreMode() {
			return getLoadMoreMode();
		}

		boolean enabledLoadNextPage() {
			return MGridView.this.enabledLoadNextPage();
		}

		int listViewType() {
			return getListViewType();
		}

		int viewTypeCount() {
			return MGridView.this.getViewTypeCount();
		}

		int layoutResId(int position, T t, int itemViewType) {
			return getLayoutResId(position, t, itemViewType);
		}

		ILayoutView<T> layoutView(int position, T t, int itemViewType) {
			return getLayoutView(position, t, itemViewType);
		}

		BaseListModel<T> createMode() {
			return MGridView.this.createMode();
		}

		boolean scrollToEdgeOnGetCacheData() {
			return MGridView.this.scrollToEdgeOnGetCacheData();
		}

		boolean scrollToEdgeOnGetFirstPage() {
			return MGridView.this.scrollToEdgeOnGetFirstPage();
		}

		void onBeginLoad(boolean isFirstPage) {
			MGridView.this.onBeginLoad(isFirstPage);
		}

		void onLoadSucc(Entity<ArrayList<T>> entity, ArrayList<T> data, PageType pagetype) {
			MGridView.this.onLoadSucc(entity, data, pagetype);
		}

		void onLoadBlank(Entity<ArrayList<T>> entity, PageType pagetype) {
			MGridView.this.onLoadBlank(entity, pagetype);
		}

		void onLoadError(Entity<ArrayList<T>> entity, PageType pagetype) {
			MGridView.this.onLoadError(entity, pagetype);
		}
	};

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeGridView();
		setAdapter(mModeAdapter);
	}

	public void getFirstPage() {
		mModeAdapter.getFirstPage();
	}

	/** Loads the next page, unless one is loading or there is none (see hasNextPage). */
	public void getNextPage() {
		mModeAdapter.getNextPage();
	}

	/** Whether next pages are enabled and the last page had a full page of rows. */
	public boolean hasNextPage() {
		return mModeAdapter.hasNextPage();
	}

	public BaseListModel<T> getModel() {
		return mModeAdapter.getModel();
	}

	public ArrayList<T> getDataSource() {
		return mModeAdapter.mDataSource;
	}

	public void setDataSource(ArrayList<T> data) {
		mModeAdapter.setDataSource(data);
	}

	public void notifyDataSetChanged() {
		mModeAdapter.notifyDataSetChanged();
	}

	public int getAdapterCount() {
		return mModeAdapter.getCount();
	}

	/** 1: next page when the last row shows (and by pull-up); 2: by pull-up only. */
	protected int getLoadMoreMode() {
		return 1;
	}

	protected boolean enabledLoadNextPage() {
		return false;
	}

	/** 0: rows from getLayoutView; 1: rows inflated from getLayoutResId and bound by data binding. */
	protected int getListViewType() {
		return 1;
	}

	protected int getViewTypeCount() {
		return 1;
	}

	protected int getLayoutResId(int position, T t, int itemViewType) {
		return 0;
	}

	protected ILayoutView<T> getLayoutView(int position, T t, int itemViewType) {
		return null;
	}

	protected IDataContext getDatabindingView(int position, T t, int itemViewType) {
		return null;
	}

	protected void initializeGridView() {
	}

	protected abstract BaseListModel<T> createMode();

	protected boolean scrollToEdgeOnGetCacheData() {
		return false;
	}

	protected boolean scrollToEdgeOnGetFirstPage() {
		return true;
	}

	/** Whether the pull-to-refresh header shows while a first page that was not pulled loads. */
	protected boolean getAlwaysShowHeaderOnRefresh() {
		return false;
	}

	protected void onBeginLoad(boolean isFirstPage) {
	}

	protected void onLoadSucc(Entity<ArrayList<T>> entity, ArrayList<T> data, PageType pagetype) {
	}

	protected void onLoadBlank(Entity<ArrayList<T>> entity, PageType pagetype) {
	}

	protected void onLoadError(Entity<ArrayList<T>> entity, PageType pagetype) {
	}
}
