/*
 * Shows the load-failure placeholder: inflates widget_errorview, finds a description, a reload
 * text and a button, themes their text colours and makes the button open the system network
 * settings. Only the button gets a click listener; the reload text is themed but not wired up
 * here. No data is bound, as the type parameter is Void.
 */
package com.garleto.near.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mlj.framework.manager.ThemeHelper;
import com.mlj.framework.utils.OSUtils;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

/**
 * 加载失败时显示的错误视图,可跳转到网络设置
 * 
 */
public class ErrorView extends MRelativeLayout<Void> {
	private MTextView			mErrorDesc;
	private	MTextView			mErrorReload;
	private	MButton				mErrorGotoNetSet;
	
	public ErrorView(Context context) {
		super(context);
	}
	
	public ErrorView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.widget_errorview;
	}

	@Override
	protected void onFindView() {
		mErrorDesc	=	(MTextView) findViewById(R.id.errorview_desc);
		mErrorReload=	(MTextView) findViewById(R.id.errorview_clickreload);
		mErrorGotoNetSet=(MButton)  findViewById(R.id.errorview_gotonetset);
	}

	@Override
	public void onApplyTheme(String theme) {
		ThemeHelper.setTextColor(mErrorDesc,R.color.widget_errorview_desc);
		ThemeHelper.setTextColor(mErrorReload, R.color.widget_errorview_desc);
		ThemeHelper.setTextColor(mErrorGotoNetSet, R.color.widget_errorview_gotonetset);
	}

	@Override
	protected void onBindListener() {
		// The listener is set on the button found in onFindView, so that lookup has to run before
		// listener binding or this call dereferences null.
		mErrorGotoNetSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OSUtils.gotoNetSetting(getContext());
			}
		});
	}

	@Override
	protected void onApplyData() {
		
	}
}
