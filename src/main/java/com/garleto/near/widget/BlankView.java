/*
 * Shows the empty-result placeholder: inflates widget_blankview, finds its description and reload
 * text views and colours both with the same theme colour. It holds no data and binds no listeners,
 * so the reload text has no click handling here.
 */
package com.garleto.near.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mlj.framework.manager.ThemeHelper;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

public class BlankView extends MRelativeLayout<Void> {
	private MTextView			mErrorDesc;
	private	MTextView			mErrorReload;
	
	public BlankView(Context context) {
		super(context);
	}
	
	public BlankView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.widget_blankview;
	}

	@Override
	protected void onFindView() {
		mErrorDesc	=	(MTextView) findViewById(R.id.blankview_desc);
		mErrorReload=	(MTextView) findViewById(R.id.blankview_clickreload);
	}

	@Override
	public void onApplyTheme(String theme) {
		// Reads the fields set in onFindView, so it depends on that lookup having run first.
		ThemeHelper.setTextColor(mErrorDesc,R.color.widget_errorview_desc);
		ThemeHelper.setTextColor(mErrorReload, R.color.widget_errorview_desc);
	}

	@Override
	protected void onBindListener() {
		
	}

	@Override
	protected void onApplyData() {
		
	}
}
