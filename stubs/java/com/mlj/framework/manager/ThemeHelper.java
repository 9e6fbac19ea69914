// Replacement of the library's skin helper, written from the app's callers: only the day skin, so the resource is applied as is.
package com.mlj.framework.manager;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ThemeHelper {

	public static void setTextColor(TextView view, int colorResId) {
		view.setTextColor(view.getContext().getColorStateList(colorResId));
	}

	public static void setImageDrawable(ImageView view, int drawableResId) {
		view.setImageResource(drawableResId);
	}

	public static void setIndeterminateDrawable(ProgressBar view, int drawableResId) {
		view.setIndeterminateDrawable(view.getContext().getDrawable(drawableResId));
	}
}
