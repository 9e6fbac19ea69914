// Replacement of the library's template view, written from the app's callers. The constructor inflates getLayoutResId() into
// this view and then calls onFindView(), onBindListener() and onApplyTheme(theme); setDataSource(d) stores d and calls onApplyData().
// The first setDataSource calls onBindListener() again: a subclass's listener fields with initializers are still null in the constructor.
package com.mlj.framework.widget.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class MRelativeLayout<T> extends RelativeLayout implements ILayoutView<T> {

	private static final String THEME_DEFAULT = "default";

	protected T mDataItem;
	protected Context mContext;
	private boolean mRebound;

	public MRelativeLayout(Context context) {
		super(context);
		mContext = context;
		initializeLayout(context);
	}

	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeLayout(context);
	}

	protected void initializeLayout(Context context) {
		int res = getLayoutResId();
		if (res != 0) {
			LayoutInflater.from(context).inflate(res, this, true);
		}
		onFindView();
		onBindListener();
		onApplyTheme(THEME_DEFAULT);
	}

	protected abstract int getLayoutResId();

	protected abstract void onFindView();

	protected abstract void onBindListener();

	public abstract void onApplyTheme(String theme);

	protected abstract void onApplyData();

	@Override
	public void setDataSource(T data) {
		mDataItem = data;
		if (!mRebound) {
			mRebound = true;
			onBindListener();
		}
		onApplyData();
	}

	@Override
	public T getDataSource() {
		return mDataItem;
	}
}
