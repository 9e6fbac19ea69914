// Replacement of the library's ProgressBar wrapper, written from the app's callers: a plain ProgressBar.
package com.mlj.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MProgressBar extends ProgressBar {

	public MProgressBar(Context context) {
		super(context);
	}

	public MProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
