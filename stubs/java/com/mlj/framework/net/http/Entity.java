// Replacement of the library's request result, written from the app's callers: the parser used, the parsed data and a status
// (the HTTP status code; -2 when the request could not reach the server).
package com.mlj.framework.net.http;

import com.mlj.framework.data.parser.IParser;

public class Entity<T> {

	private IParser<T> mParser;
	private T mParsedData;
	private int mEntityStatus;

	public IParser<T> getParser() {
		return mParser;
	}

	public void setParser(IParser<T> parser) {
		mParser = parser;
	}

	public T getParsedData() {
		return mParsedData;
	}

	public void setParsedData(T data) {
		mParsedData = data;
	}

	public int getEntityStatus() {
		return mEntityStatus;
	}

	public void setEntityStatus(int status) {
		mEntityStatus = status;
	}
}
