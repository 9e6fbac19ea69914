// Replacement of the library's scrolling template view, written from the app's callers: the pattern of layoutview.MRelativeLayout on a
// ScrollView (the inflated layout is its only child): constructor → inflate getLayoutResId(), onFindView(), onBindListener(),
// onApplyTheme(theme); setDataSource(d) stores d and calls onApplyData() (the first one calls onFindView() and onBindListener()
// again, so that what the owner set after the view was built, such as a detail's opentxt, is seen).
package com.mlj.framework.widget.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

public abstract class MScrollView<T> extends ScrollView implements ILayoutView<T> {

	private static final String THEME_DEFAULT = "default";

	protected T mDataItem;
	protected Context mContext;
	private boolean mRebound;

	public MScrollView(Context context) {
		super(context);
		mContext = context;
		initializeLayout(context);
	}

	public MScrollView(Context context, AttributeSet attrs) {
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
			onFindView();
			onBindListener();
		}
		onApplyData();
	}

	@Override
	public T getDataSource() {
		return mDataItem;
	}
}
