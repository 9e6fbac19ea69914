// Replacement of the library's fragment manager (its fork of support-v4's), written from the app's callers. Commits and pops run as
// posted actions on the main thread (also when the activity starts, and before a back key pop); added fragments follow the activity's
// state (created, view created in their container, started, resumed, and back). hideFragmentInBackStack(true): see FragmentTransaction.
// A fragment's startActivityForResult carries its index in the upper bits of the request code, so the result comes back to it.
package com.mlj.framework.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {

	private final FragmentActivity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Fragment> mActive = new ArrayList<>();
	private final ArrayList<Runnable> mPending = new ArrayList<>();
	final ArrayList<Fragment> mAdded = new ArrayList<>();
	final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
	boolean mHideInBackStack;
	private int mCurState = Fragment.INITIALIZING;
	private boolean mExecuting;

	private final Runnable mExecCommit = new Runnable() {
		public void run() {
			execPendingActions();
		}
	};

	FragmentManager(FragmentActivity activity) {
		mActivity = activity;
	}

	public void hideFragmentInBackStack(boolean hide) {
		mHideInBackStack = hide;
	}

	public Fragment findFragmentByTag(String tag) {
		for (int i = mAdded.size() - 1; i >= 0; i--) {
			Fragment fragment = mAdded.get(i);
			if (tag != null && tag.equals(fragment.mTag)) {
				return fragment;
			}
		}
		return null;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	void enqueueAction(Runnable action) {
		mPending.add(action);
		mHandler.post(mExecCommit);
	}

	void execPendingActions() {
		if (mExecuting) {
			return;
		}
		mExecuting = true;
		while (!mPending.isEmpty()) {
			mPending.remove(0).run();
		}
		mExecuting = false;
	}

	/** Pops the last back-stack transaction; false when the back stack is empty. */
	boolean popBackStackImmediate() {
		execPendingActions();
		if (mBackStack.isEmpty()) {
			return false;
		}
		mBackStack.remove(mBackStack.size() - 1).popFromBackStack();
		return true;
	}

	void addFragment(Fragment fragment) {
		if (fragment.mIndex < 0) {
			fragment.mIndex = mActive.size();
			mActive.add(fragment);
		}
		fragment.mActivity = mActivity;
		fragment.mFragmentManager = this;
		mAdded.add(fragment);
		moveToState(fragment, mCurState);
	}

	void removeFragment(Fragment fragment) {
		mAdded.remove(fragment);
		moveToState(fragment, Fragment.INITIALIZING);
	}

	void setHidden(Fragment fragment, boolean hidden) {
		fragment.mHidden = hidden;
		if (fragment.mView != null) {
			fragment.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}

	void dispatchState(int state) {
		mCurState = state;
		for (Fragment fragment : new ArrayList<>(mAdded)) {
			moveToState(fragment, state);
		}
	}

	private void moveToState(Fragment f, int newState) {
		while (f.mState < newState) {
			switch (f.mState) {
			case Fragment.CREATED:
				f.mContainer = f.mContainerId != 0 ? (ViewGroup) mActivity.findViewById(f.mContainerId) : null;
				f.mView = f.onCreateView(mActivity.getLayoutInflater(), f.mContainer, null);
				if (f.mView != null) {
					if (f.mHidden) {
						f.mView.setVisibility(View.GONE);
					}
					if (f.mContainer != null) {
						f.mContainer.addView(f.mView);
					}
				}
				f.onActivityCreated(null);
				break;
			case Fragment.STARTED:
				f.onResume();
				break;
			}
			f.mState++;
		}
		while (f.mState > newState) {
			switch (f.mState) {
			case Fragment.ACTIVITY_CREATED:
				if (f.mContainer != null && f.mView != null) {
					f.mContainer.removeView(f.mView);
				}
				f.mView = null;
				f.mContainer = null;
				break;
			case Fragment.CREATED:
				f.onDestroy();
				break;
			}
			f.mState--;
		}
	}

	void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		mActivity.startActivityForResult(intent, requestCode < 0 ? -1 : ((fragment.mIndex + 1) << 16) + (requestCode & 0xffff));
	}

	/** Gives a result to the fragment whose index is in the request code; false when it carries none. */
	boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		int index = (requestCode >> 16) - 1;
		if (index < 0 || index >= mActive.size()) {
			return false;
		}
		mActive.get(index).onActivityResult(requestCode & 0xffff, resultCode, data);
		return true;
	}
}
