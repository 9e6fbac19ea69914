// Replacement of the library's thumbnail view, written from the app's callers: setImageUrl loads the image with the activity's imageLoad.
package com.mlj.framework.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.mlj.framework.widget.base.MImageView;

import zline.base.RootActivity;

public class MThumbImageView extends MImageView {

	public MThumbImageView(Context context) {
		super(context);
	}

	public MThumbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		((RootActivity) getContext()).imageLoad(this, url);
	}
}
