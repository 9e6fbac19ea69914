// Replacement of the library's R, written from the app's callers: the ids the library's code and the app share, with the app's values.
package com.mlj.framework;

public final class R {
	public static final class id {
		public static final int tvtitle = com.belrizo.xsjzb333.R.id.tvtitle;
		// views of the layout given to MDialog.AlertDlgBuilder.setLayoutView (widget_mdialog)
		public static final int icon = com.belrizo.xsjzb333.R.id.icon;
		public static final int title = com.belrizo.xsjzb333.R.id.title;
		public static final int msg = com.belrizo.xsjzb333.R.id.msg;
		public static final int button_ok = com.belrizo.xsjzb333.R.id.button_ok;
		public static final int button_cancel = com.belrizo.xsjzb333.R.id.button_cancel;
	}

	public static final class styleable {
		public static final int[] DataContext = com.belrizo.xsjzb333.R.styleable.DataContext;
		public static final int DataContext_binding_background = com.belrizo.xsjzb333.R.styleable.DataContext_binding_background;
		public static final int DataContext_binding_text = com.belrizo.xsjzb333.R.styleable.DataContext_binding_text;
		public static final int DataContext_binding_imgsrc = com.belrizo.xsjzb333.R.styleable.DataContext_binding_imgsrc;
		public static final int DataContext_binding_visibility = com.belrizo.xsjzb333.R.styleable.DataContext_binding_visibility;
		public static final int DataContext_binding_onclick = com.belrizo.xsjzb333.R.styleable.DataContext_binding_onclick;
	}
}
