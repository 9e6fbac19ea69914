// Replacement of the library's interface, written from the app's callers: a view that shows one data item.
package com.mlj.framework.widget.layoutview;

public interface ILayoutView<T> {

	void setDataSource(T data);

	T getDataSource();
}
