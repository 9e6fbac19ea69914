// Replacement of the library's ViewPager, written from the app's callers: support-v4's ViewPager under the library's name.
package com.mlj.framework.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
