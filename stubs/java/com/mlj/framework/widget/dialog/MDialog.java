// Replacement of the library's dialog, written from the app's callers. AlertDlgBuilder fills the given layout: R.id.icon (ImageView,
// gone for icon 0), R.id.title and R.id.msg (TextView), R.id.button_ok and R.id.button_cancel (TextView/Button, gone without text);
// a button click calls its listener (may be null) and dismisses the dialog. The gravity is the message's.
package com.mlj.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mlj.framework.R;

public class MDialog extends Dialog {

	public MDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public static class AlertDlgBuilder {

		private final Context mContext;
		private int mLayoutResId;
		private int mGravity = Gravity.CENTER;
		private int mIcon;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private View.OnClickListener mPositiveListener;
		private View.OnClickListener mNegativeListener;
		private boolean mCancelable = true;

		public AlertDlgBuilder(Context context) {
			mContext = context;
		}

		public AlertDlgBuilder setLayoutView(int layoutResId) {
			mLayoutResId = layoutResId;
			return this;
		}

		public AlertDlgBuilder setGravity(int gravity) {
			mGravity = gravity;
			return this;
		}

		public AlertDlgBuilder setIcon(int iconResId) {
			mIcon = iconResId;
			return this;
		}

		public AlertDlgBuilder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public AlertDlgBuilder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public AlertDlgBuilder setPositiveButton(String text, View.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public AlertDlgBuilder setNegativeButton(String text, View.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public AlertDlgBuilder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public MDialog create() {
			MDialog dialog = new MDialog(mContext);
			View root = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
			ImageView icon = (ImageView) root.findViewById(R.id.icon);
			if (mIcon != 0) {
				icon.setImageResource(mIcon);
			} else {
				icon.setVisibility(View.GONE);
			}
			((TextView) root.findViewById(R.id.title)).setText(mTitle);
			TextView message = (TextView) root.findViewById(R.id.msg);
			message.setText(mMessage);
			message.setGravity(mGravity);
			setButton(dialog, (TextView) root.findViewById(R.id.button_ok), mPositiveText, mPositiveListener);
			setButton(dialog, (TextView) root.findViewById(R.id.button_cancel), mNegativeText, mNegativeListener);
			dialog.setContentView(root);
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		private static void setButton(final Dialog dialog, TextView button, String text, final View.OnClickListener listener) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
