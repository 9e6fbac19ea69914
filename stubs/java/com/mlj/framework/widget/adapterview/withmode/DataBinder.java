// Part of the replacement of the library's list views, written from the app's callers: the rows of list type 1. A row layout binds its
// views to the row's item with the DataContext attributes, whose value names a public field or no-arg method of the item:
// binding_text (TextView text), binding_imgsrc (MThumbImageView url, or an ImageView drawable id), binding_onclick (View.OnClickListener),
// binding_visibility (boolean: VISIBLE/GONE, or a visibility int), binding_background (drawable id). The binder is the row's tag.
package com.mlj.framework.widget.adapterview.withmode;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mlj.framework.R;
import com.mlj.framework.widget.imageview.MThumbImageView;

import java.util.ArrayList;

final class DataBinder {

	private static final int[] ATTRS = { R.styleable.DataContext_binding_text, R.styleable.DataContext_binding_imgsrc,
			R.styleable.DataContext_binding_onclick, R.styleable.DataContext_binding_visibility, R.styleable.DataContext_binding_background };
	private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.app.", "android.view." };

	final int mLayoutResId;
	private final ArrayList<View> mViews = new ArrayList<>();
	private final ArrayList<String[]> mNames = new ArrayList<>();

	private DataBinder(int layoutResId) {
		mLayoutResId = layoutResId;
	}

	/** Inflates layoutResId (0: an empty gone view) and notes the views that carry binding attributes. */
	static View inflate(Context context, int layoutResId, ViewGroup parent) {
		final DataBinder binder = new DataBinder(layoutResId);
		View root;
		if (layoutResId == 0) {
			root = new View(context);
			root.setVisibility(View.GONE);
		} else {
			final LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
			inflater.setFactory2(new LayoutInflater.Factory2() {
				public View onCreateView(View parentView, String name, Context ctx, AttributeSet attrs) {
					TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.DataContext);
					String[] names = new String[ATTRS.length];
					boolean any = false;
					for (int i = 0; i < ATTRS.length; i++) {
						names[i] = a.getString(ATTRS[i]);
						any |= names[i] != null;
					}
					a.recycle();
					if (!any) {
						return null;
					}
					View view = create(inflater, name, attrs);
					binder.mViews.add(view);
					binder.mNames.add(names);
					return view;
				}

				public View onCreateView(String name, Context ctx, AttributeSet attrs) {
					return onCreateView(null, name, ctx, attrs);
				}
			});
			root = inflater.inflate(layoutResId, parent, false);
		}
		root.setTag(binder);
		return root;
	}

	private static View create(LayoutInflater inflater, String name, AttributeSet attrs) {
		try {
			if (name.indexOf('.') >= 0) {
				return inflater.createView(name, null, attrs);
			}
			for (String prefix : PREFIXES) {
				try {
					return inflater.createView(name, prefix, attrs);
				} catch (ClassNotFoundException e) {
					// try the next package
				}
			}
			throw new ClassNotFoundException(name);
		} catch (ClassNotFoundException e) {
			throw new InflateException(e);
		}
	}

	void bind(Object item) {
		for (int i = 0; i < mViews.size(); i++) {
			View view = mViews.get(i);
			String[] names = mNames.get(i);
			if (names[0] != null) {
				Object text = value(item, names[0]);
				((TextView) view).setText(text == null ? "" : String.valueOf(text));
			}
			if (names[1] != null) {
				Object src = value(item, names[1]);
				if (view instanceof MThumbImageView) {
					((MThumbImageView) view).setImageUrl(src == null ? null : String.valueOf(src));
				} else if (src instanceof Integer) {
					((ImageView) view).setImageResource((Integer) src);
				}
			}
			if (names[2] != null) {
				view.setOnClickListener((View.OnClickListener) value(item, names[2]));
			}
			if (names[3] != null) {
				Object visible = value(item, names[3]);
				view.setVisibility(visible instanceof Boolean ? ((Boolean) visible ? View.VISIBLE : View.GONE) : (Integer) visible);
			}
			if (names[4] != null) {
				view.setBackgroundResource((Integer) value(item, names[4]));
			}
		}
	}

	private static Object value(Object item, String name) {
		try {
			try {
				return item.getClass().getField(name).get(item);
			} catch (NoSuchFieldException e) {
				return item.getClass().getMethod(name).invoke(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("binding " + name + " of " + item.getClass().getName(), e);
		}
	}
}
