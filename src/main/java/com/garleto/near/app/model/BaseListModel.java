/*
 * Adds a JSON file cache to a framework list model. A subclass turns caching on by returning a
 * file name from getCacheFileName. The proxy from getCallBackProxy then writes the raw first-page
 * response text to "json/<name>" in onProcessData, before the normal parsing runs. getCacheData
 * reads that file back, parses it with the model's parser and hands the list to the callback
 * synchronously. Paging starts at index 1, and cursor mode is off.
 */
package com.garleto.near.app.model;

import android.text.TextUtils;
import android.widget.Toast;

import com.garleto.near.Application;
import com.mlj.framework.data.model.PageType;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.FileUtils;
import com.belrizo.xsjzb333.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public abstract class BaseListModel<T> extends com.mlj.framework.data.model.BaseListModel<T> {

	public static final String CACHE_FOLDER_JSON = "json";

	public BaseListModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	@Override
	protected boolean isCursorMode() {
		return false;
	}

	/**
	 * 默认返回要缓存的文件名字节是NULL，不缓存数据。如果有需要，
	 * Model的组件请重载此方法来设置要缓存的文件名字。
	 */
	protected String getCacheFileName() {
		return null;
	}

	@Override
	protected int getFirstPageIndex() {
		return 1;
	}

	/**
	 * Returns null when no name is set; otherwise, for a name "list.json", it returns
	 * "json/list.json" where the separator is "/". Callers treat a null or empty path as "do not
	 * cache".
	 */
	protected String getCacheFilePath() {
		return TextUtils.isEmpty(getCacheFileName()) ? null : CACHE_FOLDER_JSON + File.separator + getCacheFileName();
	}

	/**
	 * 取得第一页的缓存数据，不与服务器交互的情况下同步执行，子类酌情重载
	 */
	@Override
	public boolean getCacheData(Callback<ArrayList<T>> callback) {
		super.getCacheData(callback);
		if (!TextUtils.isEmpty(getCacheFileName())) {
			String content = FileUtils.getStringFromCachePath(getCacheFilePath());
			// A missing or empty cache file delivers nothing to the callback, but the method still
			// returns true.
			if (!TextUtils.isEmpty(content)) {
				Entity<ArrayList<T>> e = new Entity<>();
				// Unchecked cast: the parser must produce an ArrayList of T for the cached text.
				ArrayList<T> list = (ArrayList<T>) getParser().parseData(content);
				e.setParsedData(list);
				callback.onFinish(e);
			}
		}
		return true;
	}

	@Override
	protected CallbackProxy<T> getCallBackProxy(Callback<ArrayList<T>> callback) {
		return new CallbackProxy<T>(this, callback);
	}

	public static class CallbackProxy<T> extends com.mlj.framework.data.model.BaseListModel.CallbackProxy<T> {

		public CallbackProxy(BaseListModel<T> model, Callback<ArrayList<T>> callback) {
			super(model, callback);
		}

		@Override
		public void onError(Entity<ArrayList<T>> entity) {
			// Status -2 only adds a short network_invalid toast; the framework error handling
			// still runs after it.
			if (entity.getEntityStatus() == -2) {
				// 仅提示无网络连接
				Toast.makeText(Application.get(), R.string.network_invalid, Toast.LENGTH_SHORT).show();
			}
			super.onError(entity);
		}

		@Override
		public void onBeginConnection(HttpURLConnection http) {
			super.onBeginConnection(http);
		}

		@Override
		public ArrayList<T> onProcessData(Entity<ArrayList<T>> entity, String content) {
			// Only first-page responses are written, so the file never holds a later page.
			if (getPageType() == PageType.FirstPage) {
				// mModel is the model passed to the constructor; it is cast back to this class to
				// reach getCacheFilePath.
				String filepath = ((BaseListModel<T>) mModel).getCacheFilePath();
				if (!TextUtils.isEmpty(filepath))
					FileUtils.saveString2CachePath(content, filepath);
			}
			return super.onProcessData(entity, content);
		}
	}

}
