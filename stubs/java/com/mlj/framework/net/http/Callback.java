// Replacement of the library's request callback, written from the app's callers. onBeginConnection and onProcessData run on the
// request's worker thread (onProcessData parses the body with the entity's parser); onFinish and onError run on the main thread.
package com.mlj.framework.net.http;

import com.mlj.framework.data.model.PageType;
import com.mlj.framework.data.parser.IParser;

import java.net.HttpURLConnection;

public abstract class Callback<T> {

	private PageType mPageType;

	public abstract void onFinish(Entity<T> entity);

	public abstract void onError(Entity<T> entity);

	public void setPageType(PageType pageType) {
		mPageType = pageType;
	}

	public PageType getPageType() {
		return mPageType;
	}

	public void onBeginConnection(HttpURLConnection http) {
	}

	public T onProcessData(Entity<T> entity, String content) {
		IParser<T> parser = entity.getParser();
		return parser == null ? null : parser.parseData(content);
	}
}
