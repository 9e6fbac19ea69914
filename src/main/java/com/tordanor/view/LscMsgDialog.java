package com.tordanor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;

/** A message dialog with an OK button (and a cancel one when asked), that can turn into a progress bar. */
public class LscMsgDialog extends Dialog {

	private TextView message;
	private ProgressBar progress;
	private Button ok;
	private Button cancel;

	public LscMsgDialog(Context context, String okText, int theme, String msg, boolean cancelable) {
		this(context, okText, theme, msg, cancelable, null);
	}

	public LscMsgDialog(Context context, String okText, int theme, String msg, boolean cancelable, String cancelText) {
		super(context, theme);
		setContentView(R.layout.util_custom_dialog);
		setCancelable(cancelable);
		message = (TextView) findViewById(R.id.dialog_content);
		progress = (ProgressBar) findViewById(R.id.progress);
		ok = (Button) findViewById(R.id.button_ok);
		cancel = (Button) findViewById(R.id.button_cancel);
		message.setText(msg);
		ok.setText(okText);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if (cancelText == null) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(cancelText);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/** The OK button's action. */
	public void setOnClickListener(View.OnClickListener listener) {
		ok.setOnClickListener(listener);
	}

	/** Shows the progress bar in place of the buttons. */
	public void setProShow() {
		progress.setVisibility(View.VISIBLE);
		ok.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
	}

	public void setProgress(int percent) {
		progress.setProgress(percent);
	}
}
