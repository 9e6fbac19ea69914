/*
 * Wraps a pull-to-refresh grid in the loading-state layout so a first-page load switches between
 * loading, content, blank and error screens. getLayoutView builds the pull-to-refresh view, whose
 * inner grid sends its configuration hooks (modes, item layouts, model creation, scrolling) back
 * to the overridable methods of this outer class, so subclasses customise the grid here rather
 * than in the inner classes. The inner grid's load callbacks pick the screen from the page type
 * and the adapter's item count. getLayoutView must run before onApplyData or getMode, which use
 * mGridView without a null check.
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
import com.mlj.framework.widget.adapterview.withmode.MGridView;
import com.mlj.framework.widget.layoutview.ILayoutView;
import com.belrizo.xsjzb333.R;

import java.util.ArrayList;

/**
 * GridView加载类型,统一状态的GridView
 */
public abstract class LoadingGridView<T> extends LoadingLayout {
	/**
	 * Set only by getLayoutView; null until then, which is why getDataSource and setDataSource
	 * check it.
	 */
	protected PullToRefreshGridView	mGridView;
	
	public LoadingGridView(Context context) {
		super(context);
	}
	
	public LoadingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View getLayoutView() {
		mGridView	=	new PullToRefreshGridView(getContext());
		return mGridView;
	}

	@Override
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	public void onApplyData() {
		// Starts loading the first page; onBeginLoad below then shows the loading screen if the
		// grid is still empty.
		mGridView.getRefreshableView().getFirstPage();
	}
	
	/**
	 * 初始化init对象,用于添加footer\header一些特殊初始化设置
	 * @param gridview
	 */
	protected void initializeGridView(MGridView<T> gridview) {
		
	}
	
	/**
	 * 获取MODE,用于主动读取数据
	 * @return
	 */
	protected BaseListModel<T> getMode() {
		return mGridView.getRefreshableView().getModel();
	}
	
	/**
	 * 能否加载下一页
	 * 
	 * 注意:不能随意更改,这里只改变当前此次数据处理（只处理当前这次数据是否能够支持加载下一页）
	 * 
	 *     如果想实现异常或空时Gridview状态的，禁止加载下一页,这个设置需要设置,同时在onLoadError\onLoadBlank对数据进行处理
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
	 * 获取gridView里所有数据,用于直接显示的数据源
	 * @return
	 */
	protected ArrayList<T> getDataSource() {
		return mGridView!=null?mGridView.getRefreshableView().getDataSource():null;
	}
	
	/**
	 * 设置显示的数据源
	 * @param data
	 */
	protected void setDataSource(ArrayList<T> data) {
		if(mGridView!=null) {
			mGridView.getRefreshableView().setDataSource(data);
		}
	}
	
	/**
	 * 创建MODE,不能返回NULL
	 * @return
	 */
	protected abstract BaseListModel<T> createMode();
	
	/**
	 * Pull-to-refresh grid tied to this LoadingGridView instance as an inner class, so getPullMode
	 * here and most hooks of InternalGridView can forward to the outer method of the same name.
	 */
	public class PullToRefreshGridView extends com.mlj.framework.widget.pulltorefresh.adapterview.widthmode.PullToRefreshGridView<T> {
		public PullToRefreshGridView(Context context) {
			super(context);
		}
		
		@Override
		protected int getPullMode() {
			return LoadingGridView.this.getPullMode();
		}

		@Override
		protected MGridView<T> createMGridView(Context context, AttributeSet attrs) {
			// Returns the grid subclass below instead of the framework default, which is what
			// routes item, mode and load callbacks back to LoadingGridView.
			return new InternalGridView(context, attrs);
		}
		
		public class InternalGridView extends com.mlj.framework.widget.pulltorefresh.adapterview.widthmode.PullToRefreshGridView<T>.InternalGridView {
			public InternalGridView(Context context, AttributeSet attrs) {
				super(context, attrs);
			}

			@Override
			protected int getLoadMoreMode() {
				return LoadingGridView.this.getLoadMoreMode();
			}
			
			@Override
			protected boolean enabledLoadNextPage() {
				return LoadingGridView.this.enabledLoadNextPage();
			}
			
			@Override
			protected int getListViewType() {
				return LoadingGridView.this.getListViewType();
			}

			@Override
			protected int getViewTypeCount() {
				return LoadingGridView.this.getViewTypeCount();
			}

			@Override
			protected int getLayoutResId(int position,T t, int itemViewType) {
				return LoadingGridView.this.getLayoutResId(position,t,itemViewType);
			}

			@Override
			protected ILayoutView<T> getLayoutView(int position,T t, int itemViewType) {
				return LoadingGridView.this.getLayoutView(position,t,itemViewType);
			}

			@Override
			protected IDataContext getDatabindingView(int position, T t, int itemViewType) {
				return LoadingGridView.this.getDatabindingView(position,t,itemViewType);
			}

			@Override
			protected void initializeGridView() {
				super.initializeGridView();
				setHorizontalScrollBarEnabled(false);
				setVerticalScrollBarEnabled(true);
				// The subclass hook runs last, after the framework setup and scroll-bar settings,
				// so it can add headers or footers and override those settings.
				LoadingGridView.this.initializeGridView(this);
			}
			
			@Override
			protected BaseListModel<T> createMode() {
				return LoadingGridView.this.createMode();
			}
			
			@Override
			protected boolean scrollToEdgeOnGetCacheData() {
				return LoadingGridView.this.scrollToEdgeOnGetCacheData();
			}
			
			@Override
			protected boolean scrollToEdgeOnGetFirstPage() {
				return LoadingGridView.this.scrollToEdgeOnGetFirstPage();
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
				// or a first page over existing items, leaves the current screen.
				if(pagetype == PageType.FirstPage && getAdapterCount()<1) {
					gotoBlank();
				}
			}

			@Override
			protected void onLoadError(Entity<ArrayList<T>> entity,
					PageType pagetype) {
				super.onLoadError(entity, pagetype);
				// Error screen only when the first page fails on an empty grid. Otherwise, e.g. a
				// refresh failing over 20 shown items (adapter count 20) or any next-page failure,
				// the items stay and a toast is shown unless the entity status is -2.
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
