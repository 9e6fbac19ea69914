// Replacement of the library's paged list model, written from the app's callers. Page mode only (pages getFirstPageIndex(), +1, ...):
// getFirstPage/getNextPage wrap the callback with getCallBackProxy(cb), set its PageType and call onRequest(pageIndex, proxy); a
// concrete model sends it with doGet(op, params, pageIndex, proxy) = BaseModel's GET with pageindex and pagecount added. A page with
// fewer than getPageCount() rows is the last. A newer request makes the answers of older ones be dropped.
package com.mlj.framework.data.model;

import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseListModel<T> {

	private int mNextPageIndex;
	private boolean mHasNextPage;
	private int mRequestSerial;

	/** taskcontext may be null; requests are not tied to it. */
	public BaseListModel(ITaskContext taskcontext) {
	}

	/** A new parser of one page. */
	protected abstract IParser<ArrayList<T>> getParser();

	/** Sends page pageIndex with doGet(op, params, pageIndex, proxy); app subclasses must spell com.mlj.framework.data.model.BaseListModel.CallbackProxy. */
	protected abstract void onRequest(int pageIndex, CallbackProxy<T> proxy);

	protected boolean isCursorMode() {
		return false;
	}

	protected int getFirstPageIndex() {
		return 1;
	}

	/** Rows per page (the pagecount parameter). */
	protected int getPageCount() {
		return 10;
	}

	/** Gives cached first-page data to callback synchronously, if there is any; here there is none. */
	public boolean getCacheData(Callback<ArrayList<T>> callback) {
		callback.setPageType(PageType.CachePage);
		return false;
	}

	protected CallbackProxy<T> getCallBackProxy(Callback<ArrayList<T>> callback) {
		return new CallbackProxy<T>(this, callback);
	}

	public void getFirstPage(Callback<ArrayList<T>> callback) {
		request(getFirstPageIndex(), PageType.FirstPage, callback);
	}

	public void getNextPage(Callback<ArrayList<T>> callback) {
		request(mNextPageIndex, PageType.NextPage, callback);
	}

	public boolean hasNextPage() {
		return mHasNextPage;
	}

	private void request(int pageIndex, PageType pageType, Callback<ArrayList<T>> callback) {
		callback.setPageType(pageType);
		CallbackProxy<T> proxy = getCallBackProxy(callback);
		proxy.setPageType(pageType);
		proxy.mPageIndex = pageIndex;
		proxy.mSerial = ++mRequestSerial;
		onRequest(pageIndex, proxy);
	}

	/** GET API_BASE?get=op&k=v...&pageindex=..&pagecount=..&pc=.., parsed with getParser(); params may be null. */
	protected void doGet(String op, Map<String, ?> params, int pageIndex, Callback<ArrayList<T>> callback) {
		Map<String, Object> all = new LinkedHashMap<>();
		if (params != null) {
			all.putAll(params);
		}
		all.put("pageindex", pageIndex);
		all.put("pagecount", getPageCount());
		BaseModel.request(BaseModel.buildUrl(op, all), getParser(), callback);
	}

	/** Forwards every event to the wrapped callback; keeps the model's paging state; drops answers of superseded requests. */
	public static class CallbackProxy<T> extends Callback<ArrayList<T>> {

		protected BaseListModel<T> mModel;
		private final Callback<ArrayList<T>> mCallback;
		private int mPageIndex;
		private int mSerial;

		public CallbackProxy(BaseListModel<T> model, Callback<ArrayList<T>> callback) {
			mModel = model;
			mCallback = callback;
		}

		@Override
		public void onBeginConnection(HttpURLConnection http) {
			mCallback.onBeginConnection(http);
		}

		@Override
		public ArrayList<T> onProcessData(Entity<ArrayList<T>> entity, String content) {
			return mCallback.onProcessData(entity, content);
		}

		@Override
		public void onFinish(Entity<ArrayList<T>> entity) {
			if (mSerial != mModel.mRequestSerial) {
				return;
			}
			IParser<ArrayList<T>> parser = entity.getParser();
			if (parser == null || parser.getIsOk()) {
				ArrayList<T> data = entity.getParsedData();
				mModel.mHasNextPage = data != null && data.size() >= mModel.getPageCount();
				mModel.mNextPageIndex = mPageIndex + 1;
			}
			mCallback.onFinish(entity);
		}

		@Override
		public void onError(Entity<ArrayList<T>> entity) {
			if (mSerial != mModel.mRequestSerial) {
				return;
			}
			mCallback.onError(entity);
		}
	}
}
