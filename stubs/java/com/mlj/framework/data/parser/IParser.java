// Replacement of the library's parser interface, written from the app's callers: turns a reply body into data and says whether the reply was a success.
package com.mlj.framework.data.parser;

public interface IParser<T> {

	T parseData(String content);

	boolean getIsOk();
}
