/*
 * Gives subclasses a shared header (back, title and right buttons), toast, progress and custom
 * dialog helpers, URL fixing before image loads, and a device id. onCreate stores that id in
 * PingRequest.deviceId, and onInit looks up the header views and passes them to initialHeader,
 * which subclasses can override. The adapters cast their context to this class to call imageLoad,
 * dbUpdate and sendBroadcast.
 */
package cc.md.near.m.base;

import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.md.near.m.util.PingRequest;

import com.mlj.framework.manager.WindowManager;
import com.belrizo.xsjzb333.R;

import zline.base.RootActivity;

public abstract class SectActivity extends RootActivity {

	public static final String url_pre = "";
	private Button btn_left;
	private Button btn_title;
	private Button btn_right;
	private LinearLayout header_layout;
	public boolean itemCickEnable = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PingRequest.deviceId = getDeviceId_2();
	}

	@Override
	public void onInit() {
		// Any of these lookups can return null if the layout lacks the view; only btn_left is
		// null-checked afterwards.
		btn_left = (Button) findViewById(R.id.header_btn_back);
		btn_title = (Button) findViewById(R.id.header_btn_title);
		btn_right = (Button) findViewById(R.id.header_btn_right);
		header_layout = (LinearLayout) findViewById(R.id.root_header_bg);
		initialHeader(btn_left, btn_title, btn_right);
	}
	
	public Button getHeaderLeft() {
		return btn_left;
	}

	public Button getHeaderRight() {
		return btn_right;
	}

	public TextView getHeaderCenter() {
		return btn_title;
	}

	public LinearLayout getHeader_layout() {
		return header_layout;
	}
	
	/**
	 * By default only the back button, when present, gets a listener, and it finishes the
	 * activity.
	 */
	protected void initialHeader(Button btn_left, Button btn_title, Button btn_right) {
		if(btn_left != null){
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	protected boolean isOnload;
	@Override
	public void imageLoad(ImageView image, String url) {
		if (!isBlank(url) && !url.startsWith("http")) {
			url = "http://".concat(url);
		}
		super.imageLoad(image, url);
	}

	/**
	 * Shows the dialog, centres and sizes its window to fill the parent, sets the inflated layout,
	 * then hides it, so the caller receives a configured but hidden dialog.
	 */
	public Dialog newCustomDialog(int layout) {
		Dialog customDialog = new Dialog(this, R.style.dialog_remove_edge);
		customDialog.show();
		Window dialogWindow = customDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT,
				android.view.WindowManager.LayoutParams.FILL_PARENT);
		customDialog.setContentView(getLayoutInflater().inflate(layout, null));
		customDialog.hide();
		return customDialog;
	}
	
	public void ShowToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	Dialog prodidialog;
	/**
	 * Each call builds a new dialog and overwrites prodidialog, so dimissPro closes only the
	 * latest one.
	 */
	public void ShowPro(String text) {
		prodidialog = new Dialog(this, R.style.dialog_remove_edge);
		View view = LayoutInflater.from(this).inflate(R.layout.progress_bar, null);
		TextView tv = (TextView) view.findViewById(R.id.progress_bar_dlg_content);
		tv.setText(text);
		prodidialog.setContentView(view);
		prodidialog.show();
	}

	/**
	 * Needs a prior ShowPro call; before that prodidialog is null.
	 */
	public void dimissPro() {
		prodidialog.dismiss();
	}
	
	protected boolean compressPhoto() {
		return true;
	}

	protected int compressPhotoWidth() {
		// Twice the screen size, e.g. a screen width of 1080 gives 2160.
		return WindowManager.get().getScreenWidth() * 2;
	}

	protected int compressPhotoHeight() {
		return WindowManager.get().getScreenHeight() * 2;
	}

	protected int compressPhotoFileSize() {
		// 512 * 1024 = 524288.
		return 512 * 1024;
	}
	
	protected float prevoiusX = 0;
	
	public String getDeviceId_2() {
	    // Falls back from the telephony device id to the ANDROID_ID setting when it is null or
	    // blank, then to a fixed text if that is null too, so the result is never null.
	    String deviceId = getTelephonyManager().getDeviceId();
	    if (deviceId == null || deviceId.trim().length() == 0)
	        deviceId = Settings.System.getString(getContentResolver(),
	                Settings.System.ANDROID_ID);
	    if (deviceId == null)
	        deviceId = "not any device id";
	    return deviceId;
	}

	public TelephonyManager getTelephonyManager() {
	    return (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	}
}
