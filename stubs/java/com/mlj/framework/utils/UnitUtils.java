// Replacement of the library's unit helper, written from the app's callers: dip to px.
package com.mlj.framework.utils;

import android.content.Context;

public class UnitUtils {

	public static int dip2pix(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
