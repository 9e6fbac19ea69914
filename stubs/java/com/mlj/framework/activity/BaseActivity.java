// Replacement of the library's base activity, written from the app's callers: onCreate calls onQueryArguments(intent); setContentView
// calls onFindView() and then onBindListener(); a toast helper; the owner (task context) of its models' requests.
package com.mlj.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mlj.framework.net.ITaskContext;

public class BaseActivity extends Activity implements ITaskContext {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onQueryArguments(getIntent());
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onFindView();
		onBindListener();
	}

	protected void onQueryArguments(Intent intent) {
	}

	protected void onFindView() {
	}

	protected void onBindListener() {
	}

	public void showToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
