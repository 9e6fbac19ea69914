// Replacement of the library's fragment transaction (its fork of support-v4's), written from the app's callers: add/remove/show/hide
// operations run in order when the manager executes the commit; with addToBackStack a pop undoes them in reverse. When the manager hides
// fragments in the back stack, a back-stack transaction that adds a fragment first hides the fragments shown until then.
package com.mlj.framework.fragment;

import java.util.ArrayList;

public class FragmentTransaction {

	private static final int OP_ADD = 1;
	private static final int OP_REMOVE = 2;
	private static final int OP_SHOW = 3;
	private static final int OP_HIDE = 4;

	private static class Op {
		final int command;
		final Fragment fragment;

		Op(int command, Fragment fragment) {
			this.command = command;
			this.fragment = fragment;
		}
	}

	private final FragmentManager mManager;
	private final ArrayList<Op> mOps = new ArrayList<>();
	private boolean mAddToBackStack;

	FragmentTransaction(FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		fragment.mContainerId = containerViewId;
		fragment.mTag = tag;
		mOps.add(new Op(OP_ADD, fragment));
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		mOps.add(new Op(OP_REMOVE, fragment));
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		mOps.add(new Op(OP_SHOW, fragment));
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		mAddToBackStack = true;
		return this;
	}

	public int commit() {
		mManager.enqueueAction(new Runnable() {
			public void run() {
				execute();
			}
		});
		return -1;
	}

	public int commitAllowingStateLoss() {
		return commit();
	}

	private boolean has(int command, Fragment fragment) {
		for (Op op : mOps) {
			if (op.command == command && (fragment == null || op.fragment == fragment)) {
				return true;
			}
		}
		return false;
	}

	private void execute() {
		if (mAddToBackStack && mManager.mHideInBackStack && has(OP_ADD, null)) {
			for (Fragment shown : new ArrayList<>(mManager.mAdded)) {
				if (!shown.mHidden && !has(OP_REMOVE, shown)) {
					mOps.add(0, new Op(OP_HIDE, shown));
				}
			}
		}
		for (Op op : mOps) {
			run(op.command, op.fragment);
		}
		if (mAddToBackStack) {
			mManager.mBackStack.add(this);
		}
	}

	/** Undoes the operations, last first. */
	void popFromBackStack() {
		for (int i = mOps.size() - 1; i >= 0; i--) {
			Op op = mOps.get(i);
			run(op.command == OP_ADD ? OP_REMOVE : op.command == OP_REMOVE ? OP_ADD : op.command == OP_SHOW ? OP_HIDE : OP_SHOW, op.fragment);
		}
	}

	private void run(int command, Fragment fragment) {
		if (command == OP_ADD) {
			mManager.addFragment(fragment);
		} else if (command == OP_REMOVE) {
			mManager.removeFragment(fragment);
		} else {
			mManager.setHidden(fragment, command == OP_HIDE);
		}
	}
}
