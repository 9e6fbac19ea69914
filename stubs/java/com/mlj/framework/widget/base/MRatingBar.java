// Replacement of the library's RatingBar wrapper, written from the app's callers: a plain RatingBar.
package com.mlj.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class MRatingBar extends RatingBar {

	public MRatingBar(Context context) {
		super(context);
	}

	public MRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
