// Replacement of the library's base fragment, written from the app's callers: onCreateView calls onQueryArguments(), getContentView(...),
// onFindView(root) and onBindListener(); argument, back and toast helpers; the owner (task context) of its models' requests.
package com.mlj.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mlj.framework.net.ITaskContext;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements ITaskContext {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onQueryArguments();
		View rootView = getContentView(inflater, container, savedInstanceState);
		onFindView(rootView);
		onBindListener();
		return rootView;
	}

	protected abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected void onQueryArguments() {
	}

	protected void onFindView(View rootView) {
	}

	protected void onBindListener() {
	}

	protected Serializable getQueryParamSerializable(String key) {
		Bundle args = getArguments();
		return args == null ? null : args.getSerializable(key);
	}

	/** Goes back (after the running transaction): pops the back stack, or finishes the activity when it is empty. */
	public void performBackKeyClicked() {
		mFragmentManager.enqueueAction(new Runnable() {
			public void run() {
				if (!mFragmentManager.popBackStackImmediate()) {
					mActivity.finish();
				}
			}
		});
	}

	public void showToastMessage(String message) {
		Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
	}
}
