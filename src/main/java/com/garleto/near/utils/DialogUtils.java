/*
 * Static helpers that build, show and return framework dialogs and popup menus. The confirm-dialog
 * overloads funnel into two full versions. Resource-id messages are resolved to strings first. The
 * short String versions fill in the alert title, the OK and Cancel texts, and icon 0. Only the
 * full version that takes a cancel listener calls setCancelable(false).
 */
package com.garleto.near.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.mlj.framework.utils.UnitUtils;
import com.mlj.framework.widget.dialog.MDialog;
import com.mlj.framework.widget.dialog.MPopupMenu;
import com.belrizo.xsjzb333.R;

import java.util.ArrayList;

public class DialogUtils {

	public static MDialog showConfirmDialog(Context context, int message, OnClickListener onClickListener){
		// Resolves the id and hands off to the three-argument String version, so this dialog has
		// no cancel callback.
		return showConfirmDialog(context, context.getResources().getString(message), onClickListener);
	}

	public static MDialog showConfirmDialog(Context context, int message, OnClickListener onClickListener, OnClickListener cancelListener){
		return showConfirmDialog(context, context.getResources().getString(message), onClickListener, cancelListener);
	}

	public static MDialog showConfirmDialog(Context context, String message, OnClickListener onClickListener){
		// This delegates to the seven-argument version, not the one with a cancel listener, so
		// setCancelable(false) is not applied.
		return showConfirmDialog(context, 0, context.getResources().getString(R.string.dialog_alert), message, context.getResources().getString(R.string.dialog_ok), context.getResources().getString(R.string.dialog_cancel), onClickListener);
	}

	public static MDialog showConfirmDialog(Context context, String message, OnClickListener onClickListener, OnClickListener cancelListener){
		return showConfirmDialog(context, 0, context.getResources().getString(R.string.dialog_alert), message, context.getResources().getString(R.string.dialog_ok), context.getResources().getString(R.string.dialog_cancel), onClickListener, cancelListener);
	}

	public static MDialog showConfirmDialog(Context context, int iconId, String title, String msg, String okText, String cancelText, OnClickListener onClickListener){
		// Cancel gets a null listener here, so pressing it runs no callback of the caller's.
		MDialog dialog = new MDialog.AlertDlgBuilder(context)
				.setLayoutView(R.layout.widget_mdialog)
				.setGravity(Gravity.CENTER_VERTICAL)
				.setIcon(iconId)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(okText, onClickListener)
				.setNegativeButton(cancelText, null)
				.create();
		dialog.show();
		return dialog;
	}

	public static MDialog showConfirmDialog(Context context, int iconId, String title, String msg, String okText, String cancelText, OnClickListener onClickListener, OnClickListener cancelListener){
		// Unlike the seven-argument version, this one calls setCancelable(false) and gives
		// cancelListener to the Cancel button.
		MDialog dialog = new MDialog.AlertDlgBuilder(context)
				.setLayoutView(R.layout.widget_mdialog)
				.setGravity(Gravity.CENTER_VERTICAL)
				.setIcon(iconId)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(okText, onClickListener)
				.setCancelable(false)
				.setNegativeButton(cancelText, cancelListener)
				.create();
		dialog.show();
		return dialog;
	}

	public static MPopupMenu showPictureMenu(Context context, View view, MPopupMenu.IMenuItemClickListener listener){
		ArrayList<MPopupMenu.MenuItem> datas = new ArrayList<MPopupMenu.MenuItem>();
		// The menu holds a single item, the delete-picture action, so the listener only ever
		// receives that one.
		datas.add(new MPopupMenu.MenuItem("删除图片"));

		MPopupMenu.MenuBuilder build = new MPopupMenu.MenuBuilder(context);
		MPopupMenu menu = build
				.setMenuItemClickListener(listener)
				.setDataSource(datas)
				.create();
		// The width is 150 dp converted to pixels for the current screen.
		menu.setWidth(UnitUtils.dip2pix(context, 150));
		// Example: for a 200 by 90 pixel anchor, the offsets are 200/4 = 50 px to the right and
		// -90*2/3 = -60 px, that is, upward. Integer division truncates, so a 100 px tall anchor
		// gives -66.
		menu.showAsDropDown(view, view.getWidth() / 4, -view.getHeight() * 2 / 3);
		return menu;
	}

}
