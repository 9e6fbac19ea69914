// Replacement of the library's popup menu, written from the app's callers: a PopupWindow listing the items' titles; a tap tells the
// listener and closes the menu.
package com.mlj.framework.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class MPopupMenu extends PopupWindow {

	public static class MenuItem {
		public String title;

		public MenuItem(String title) {
			this.title = title;
		}
	}

	public interface IMenuItemClickListener {
		void onMenuItemClick(MPopupMenu menu, MenuItem item, int position);
	}

	MPopupMenu(Context context, final ArrayList<MenuItem> items, final IMenuItemClickListener listener) {
		super(context);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			TextView row = new TextView(context);
			row.setText(items.get(i).title);
			row.setPadding(padding, padding, padding, padding);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onMenuItemClick(MPopupMenu.this, items.get(position), position);
					}
				}
			});
			list.addView(row);
		}
		setContentView(list);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public static class MenuBuilder {

		private final Context mContext;
		private IMenuItemClickListener mListener;
		private ArrayList<MenuItem> mItems = new ArrayList<MenuItem>();

		public MenuBuilder(Context context) {
			mContext = context;
		}

		public MenuBuilder setMenuItemClickListener(IMenuItemClickListener listener) {
			mListener = listener;
			return this;
		}

		public MenuBuilder setDataSource(ArrayList<MenuItem> items) {
			mItems = items;
			return this;
		}

		public MPopupMenu create() {
			return new MPopupMenu(mContext, mItems, mListener);
		}
	}
}
