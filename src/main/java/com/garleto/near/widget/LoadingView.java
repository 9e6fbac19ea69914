package com.garleto.near.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mlj.framework.manager.ThemeHelper;
import com.mlj.framework.widget.base.MProgressBar;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

/**
 * 加载中视图
 */
public class LoadingView extends MRelativeLayout<Void> {
	private MProgressBar mProgressBar;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.widget_loadingview;
	}

	@Override
	protected void onFindView() {
		mProgressBar = (MProgressBar) findViewById(R.id.loadingview_prg);
	}

	@Override
	public void onApplyTheme(String theme) {
		ThemeHelper.setIndeterminateDrawable(mProgressBar, R.drawable.widget_loadingview_prg_overly);
	}

	@Override
	protected void onBindListener() {

	}

	@Override
	protected void onApplyData() {

	}
}
