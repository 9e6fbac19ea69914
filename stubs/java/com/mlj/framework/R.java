// Replacement of the library's R, written from the app's callers: the ids the library's code and the app share, with the app's values.
package com.mlj.framework;

public final class R {
	public static final class id {
		public static final int tvtitle = com.belrizo.xsjzb333.R.id.tvtitle;
	}
}
