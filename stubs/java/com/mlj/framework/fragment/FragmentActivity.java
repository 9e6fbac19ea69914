// Replacement of the library's fragment host (its fork of support-v4's FragmentActivity), written from the app's callers: the
// FragmentManager exists from construction on; the activity's lifecycle drives its fragments; the back key pops the back stack first;
// results of a fragment's startActivityForResult go to that fragment.
package com.mlj.framework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FragmentActivity extends Activity {

	private final FragmentManager mFragmentManager = new FragmentManager(this);

	public FragmentManager getSupportFragmentManager() {
		return mFragmentManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager.dispatchState(Fragment.CREATED);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mFragmentManager.dispatchState(Fragment.STARTED);
		mFragmentManager.execPendingActions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFragmentManager.dispatchState(Fragment.RESUMED);
	}

	@Override
	protected void onPause() {
		mFragmentManager.dispatchState(Fragment.STARTED);
		super.onPause();
	}

	@Override
	protected void onStop() {
		mFragmentManager.dispatchState(Fragment.ACTIVITY_CREATED);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mFragmentManager.dispatchState(Fragment.INITIALIZING);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (!mFragmentManager.popBackStackImmediate()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mFragmentManager.dispatchActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
