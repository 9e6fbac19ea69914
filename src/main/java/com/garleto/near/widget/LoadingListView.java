/*
 * Wraps a pull-to-refresh list in the loading-state layout so a first-page load switches between
 * loading, content, blank and error screens. getLayoutView builds the pull-to-refresh view, whose
 * inner list sends its configuration hooks back to the overridable methods of this outer class, so
 * subclasses customise the list here. The inner list's load callbacks pick the screen from the
 * page type and the adapter's item count. getLayoutView must run before onApplyData or getMode,
 * which use mListView without a null check.
 */
package com.garleto.near.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.garleto.near.Application;
import com.mlj.framework.data.IDataContext;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.data.model.PageType;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.adapterview.withmode.MListView;
import com.mlj.framework.widget.layoutview.ILayoutView;
import com.mlj.framework.widget.pulltorefresh.PullToRefreshBase;
import com.belrizo.xsjzb333.R;

import java.util.ArrayList;

/**
 * ListView加载类型,统一状态的ListView
 */
public abstract class LoadingListView<T> extends LoadingLayout {
	/**
	 * Set only by getLayoutView; null until then, which is why Refresh, getDataSource and
	 * setDataSource check it.
	 */
	protected PullToRefreshListView	mListView;
	
	public LoadingListView(Context context) {
		super(context);
	}
	
	public LoadingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View getLayoutView() {
		mListView	=	new PullToRefreshListView(getContext());
		return mListView;
	}

	@Override
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	public void onApplyData() {
		// Starts loading the first page; onBeginLoad below then shows the loading screen if the
		// list is still empty.
		mListView.getRefreshableView().getFirstPage();
	}
	
	/**
	 * 初始化init对象,用于添加footer\header一些特殊初始化设置
	 * @param listview
	 */
	protected void initializeListView(MListView<T> listview) {
		
	}
	
	/**
	 * 获取MODE,用于主动读取数据
	 * @return
	 */
	protected BaseListModel<T> getMode() {
		return mListView.getRefreshableView().getModel();
	}
	
	/**
	 * 能否加载下一页
	 * 
	 * 注意:不能随意更改,这里只改变当前此次数据处理（只处理当前这次数据是否能够支持加载下一页）
	 * 
	 *     如果想实现异常或空时Listview状态的，禁止加载下一页,这个设置需要设置,同时在onLoadError\onLoadBlank对数据进行处理
	 *     
	 * @return
	 */
	protected boolean enabledLoadNextPage() {
		return false;
	}
	
	/**
	 * 加载失败的信息
	 * @return
	 */
	protected int getLoadErrResId() {
		return R.string.get_data_err;
	}
	
	/**
	 * 获取ListView类型
	 * @return
	 */
	protected int getListViewType() {
		return 1;
	}
	
	/**
	 * 获取视图控件类型数,默认为一种类型控件
	 * 
	 * @return
	 */
	protected int getViewTypeCount() {
		return 1;
	}
	
	/**
	 * 根据数据列表及实例位置确定取布局资源ID<br>
	 */
	protected int getLayoutResId(int position,T t, int itemViewType) {
		return 0;
	}
	
	/**
	 * 根据数据列表及实例位置确定控件的实例化<br>
	 */
	protected ILayoutView<T> getLayoutView(int position,T t,int itemViewType) {
		return null;
	}
	
	/**
	 * 根据数据列表及实例位置确定DataBinding控件<br>
	 */
	protected IDataContext getDatabindingView(int position,T t,int itemViewType) {
		return null;
	}
	
	/**
	 * 获取禁用模式显示模式
	 * 
	 * 第一页加载正常或空之后,可恢复正常的getPullMode()模式
	 * 第一页加载异常,可恢复正常的getPullMode()模式
	 * 下一页加载正常或空或异常时,继续保持当前之前状态禁止模式
	 * 
	 * @return
	 */
	protected int getPullMode() {
		return 1;
	}
	
	/**
	 * 获取使用模式显示模式
	 * 
	 * 第一页加载正常或空之后,可恢复正常的enabledLoadNextPage()模式
	 * 第一页加载异常,可恢复正常的getPullMode()模式
	 * 下一页加载正常或空或异常时,继续保持当前之前状态禁止模式
	 * 
	 * @return
	 */
	protected int getLoadMoreMode() {
		return 1;
	}
	/**
	 * 刷新
	 */
	protected void Refresh(){
		// Does nothing before getLayoutView has created mListView.
		if(mListView!=null){
			mListView.getRefreshableView().notifyDataSetChanged();
			// Turns the refresh indicator on and immediately off again after notifying the adapter
			// of changes to the current data.
			mListView.setRefreshing(true);
			mListView.onRefreshComplete();
			// From here on a pull gesture reaches a listener whose onRefresh only calls
			// onRefreshComplete; each call of Refresh sets a new such listener.
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

				@Override
				public void onRefresh() {
					mListView.onRefreshComplete();
				}
			});
		}
	}
	/**
	 * 获取首页时是否滚动到顶端
	 * @return
	 */
	protected boolean scrollToEdgeOnGetFirstPage() {
		return true;
	}
	
	/**
	 * 获取缓存时是否滚动到顶端
	 * @return
	 */
	protected boolean scrollToEdgeOnGetCacheData() {
		return false;
	}
	
	/**
	 * 获取listView里所有数据,用于直接显示的数据源
	 * @return
	 */
	protected ArrayList<T> getDataSource() {
		return mListView!=null?mListView.getRefreshableView().getDataSource():null;
	}
	
	/**
	 * 设置显示的数据源
	 * @param data
	 */
	protected void setDataSource(ArrayList<T> data) {
		if(mListView!=null) {
			mListView.getRefreshableView().setDataSource(data);
		}
	}
	
	/**
	 * 创建MODE,不能返回NULL
	 * @return
	 */
	protected abstract BaseListModel<T> createMode();
	
	/**
	 * Pull-to-refresh list tied to this LoadingListView instance as an inner class, so getPullMode
	 * here and most hooks of InternalListView can forward to the outer method of the same name.
	 */
	public class PullToRefreshListView extends com.mlj.framework.widget.pulltorefresh.adapterview.widthmode.PullToRefreshListView<T> {
		public PullToRefreshListView(Context context) {
			super(context);
		}
		
		@Override
		protected int getPullMode() {
			return LoadingListView.this.getPullMode();
		}

		@Override
		protected MListView<T> createMListView(Context context, AttributeSet attrs) {
			// Returns the list subclass below instead of the framework default, which is what
			// routes item, mode and load callbacks back to LoadingListView.
			return new InternalListView(context, attrs);
		}
		
		public class InternalListView extends com.mlj.framework.widget.pulltorefresh.adapterview.widthmode.PullToRefreshListView<T>.InternalListView {
			public InternalListView(Context context, AttributeSet attrs) {
				super(context, attrs);
			}

			@Override
			protected int getLoadMoreMode() {
				return LoadingListView.this.getLoadMoreMode();
			}
			
			@Override
			protected boolean enabledLoadNextPage() {
				return LoadingListView.this.enabledLoadNextPage();
			}
			
			@Override
			protected int getListViewType() {
				return LoadingListView.this.getListViewType();
			}

			@Override
			protected int getViewTypeCount() {
				return LoadingListView.this.getViewTypeCount();
			}

			@Override
			protected int getLayoutResId(int position,T t, int itemViewType) {
				return LoadingListView.this.getLayoutResId(position,t,itemViewType);
			}

			@Override
			protected ILayoutView<T> getLayoutView(int position,T t, int itemViewType) {
				return LoadingListView.this.getLayoutView(position,t,itemViewType);
			}

			@Override
			protected IDataContext getDatabindingView(int position, T t, int itemViewType) {
				return LoadingListView.this.getDatabindingView(position,t,itemViewType);
			}

			@Override
			protected void initializeListView() {
				super.initializeListView();
				// Zero divider height removes the row separators; the subclass hook then runs last
				// so it can add headers or footers and override any of these settings.
				setDividerHeight(0);
				setHorizontalScrollBarEnabled(false);
				setVerticalScrollBarEnabled(true);
				LoadingListView.this.initializeListView(this);
			}
			
			@Override
			protected BaseListModel<T> createMode() {
				return LoadingListView.this.createMode();
			}
			
			@Override
			protected boolean scrollToEdgeOnGetCacheData() {
				return LoadingListView.this.scrollToEdgeOnGetCacheData();
			}
			
			@Override
			protected boolean scrollToEdgeOnGetFirstPage() {
				return LoadingListView.this.scrollToEdgeOnGetFirstPage();
			}
			
			@Override
			protected boolean getAlwaysShowHeaderOnRefresh() {
				// Fixed at false; unlike the other hooks there is no outer method to override it.
				return false;
			}

			@Override
			protected void onBeginLoad(boolean isFirstPage) {
				super.onBeginLoad(isFirstPage);
				
				//如果第一页下载数据为空,则显示加载中
				if(isFirstPage&&getAdapterCount()<1) {
					gotoLoading();
				}
			}
			
			@Override
			protected void onLoadSucc(Entity<ArrayList<T>> entity, ArrayList<T> data,PageType pagetype) {
				super.onLoadSucc(entity, data,pagetype);
				// Any successful page, first or next, switches to the content state.
				gotoSuccessful();
			}

			@Override
			protected void onLoadBlank(Entity<ArrayList<T>> entity,
					PageType pagetype) {
				super.onLoadBlank(entity, pagetype);
				// A blank first page with nothing shown gives the blank screen; a blank next page,
				// or a first page over existing rows, leaves the current screen.
				if(pagetype == PageType.FirstPage && getAdapterCount()<1) {
					gotoBlank();
				}
			}

			@Override
			protected void onLoadError(Entity<ArrayList<T>> entity,
					PageType pagetype) {
				super.onLoadError(entity, pagetype);
				// Error screen only when the first page fails on an empty list. Otherwise, e.g. a
				// refresh failing over 20 shown rows or any next-page failure, the rows stay and a
				// toast is shown unless the entity status is -2.
				if(pagetype == PageType.FirstPage && getAdapterCount()<1) {
					gotoError();
				} else if(entity.getEntityStatus() != -2) {
					int resid = getLoadErrResId();
					// A subclass returning 0 from getLoadErrResId suppresses the toast.
					if(resid>0) {
						Toast.makeText(Application.get(),resid,Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
