// Replacement of the library's fragment (its fork of support-v4's), written from the app's callers: a fragment hosted by this package's
// FragmentActivity and moved through its lifecycle by the FragmentManager. startActivityForResult results come back to onActivityResult.
package com.mlj.framework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

	static final int INITIALIZING = 0;
	static final int CREATED = 1;
	static final int ACTIVITY_CREATED = 2;
	static final int STARTED = 3;
	static final int RESUMED = 4;

	int mState = INITIALIZING;
	int mIndex = -1;
	int mContainerId;
	String mTag;
	boolean mHidden;
	FragmentActivity mActivity;
	FragmentManager mFragmentManager;
	ViewGroup mContainer;
	View mView;
	private Bundle mArguments;
	private Fragment mTarget;

	public Fragment() {
	}

	public void setArguments(Bundle args) {
		mArguments = args;
	}

	public Bundle getArguments() {
		return mArguments;
	}

	public void setTargetFragment(Fragment fragment, int requestCode) {
		mTarget = fragment;
	}

	public Fragment getTargetFragment() {
		return mTarget;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public View getView() {
		return mView;
	}

	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mFragmentManager.startActivityFromFragment(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
