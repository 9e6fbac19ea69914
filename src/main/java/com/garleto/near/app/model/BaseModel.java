/*
 * Caches the raw JSON response of a single-object request in "json/<name>" when a subclass
 * supplies getCacheFileName. getCacheData replays that text synchronously by parsing it and
 * calling the callback's onFinish. The nested CallbackProxy does the write in onProcessData before
 * normal parsing. It also shows a short network_invalid toast on status -2 errors. There is no
 * page check here, so each response passed through onProcessData overwrites the file.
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

public abstract class BaseModel<T> extends com.mlj.framework.data.model.BaseModel<T> {

	public static final String CACHE_FOLDER_JSON = "json";

	public BaseModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	/**
	 * 默认返回要缓存的文件名字节是NULL，不缓存数据。 如果有需要， Model的组件请重载此方法来设置要缓存的文件名字。
	 */
	protected String getCacheFileName() {
		return null;
	}

	protected String getCacheFilePath() {
		return TextUtils.isEmpty(getCacheFileName()) ? null : CACHE_FOLDER_JSON + File.separator + getCacheFileName();
	}

	/**
	 * 取得缓存数据，不与服务器交互的情况下同步执行，子类酌情重载
	 */
	public boolean getCacheData(Callback<T> callback) {
		// The callback is tagged CachePage even when no cached text is found and nothing is
		// delivered.
		callback.setPageType(PageType.CachePage);
		if (!TextUtils.isEmpty(getCacheFilePath())) {
			String content = FileUtils.getStringFromCachePath(getCacheFilePath());
			// An empty or missing file produces no onFinish call; the method returns true either
			// way.
			if (!TextUtils.isEmpty(content)) {
				Entity<T> e = new Entity<>();
				T obj = (T) getParser().parseData(content);
				e.setParsedData(obj);
				callback.onFinish(e);
			}
		}
		return true;
	}

	public static class CallbackProxy<T> extends com.mlj.framework.data.model.BaseModel.CallbackProxy<T> {

		/**
		 * Stays null with the one-argument constructor, and then onProcessData writes no cache
		 * file.
		 */
		protected BaseModel<T> mModel;

		public CallbackProxy(Callback<T> callback) {
			super(callback);
		}

		public CallbackProxy(BaseModel<T> model, Callback<T> callback) {
			super(callback);
			this.mModel = model;
		}

		@Override
		public void onBeginConnection(HttpURLConnection http) {
			super.onBeginConnection(http);
		}

		@Override
		public void onError(Entity<T> entity) {
			if (entity.getEntityStatus() == -2) {
				// 仅提示无网络连接
				Toast.makeText(Application.get(), R.string.network_invalid, Toast.LENGTH_SHORT).show();
			}
			super.onError(entity);
		}

		@Override
		public T onProcessData(Entity<T> entity, String content) {
			// Without a model there is no path to write to, so parsing goes straight to the
			// framework.
			if (mModel != null) {
				String filepath = mModel.getCacheFilePath();
				if (!TextUtils.isEmpty(filepath))
					FileUtils.saveString2CachePath(content, filepath);
			}
			return super.onProcessData(entity, content);
		}
	}

}
