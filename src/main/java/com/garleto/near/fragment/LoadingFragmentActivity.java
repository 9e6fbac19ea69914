/*
 * Base activity that stacks framework fragments in one container and gives the framework's loading
 * activity this app's loading, error and blank views. Subclasses supply the first page through
 * getRootFragment, which onCreate adds under the tag "root". Later pages go through addFragment.
 * Tapping the blank view calls onApplyData again.
 */
package com.garleto.near.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garleto.near.widget.BlankView;
import com.garleto.near.widget.ErrorView;
import com.garleto.near.widget.LoadingView;
import com.mlj.framework.fragment.BaseFragment;
import com.mlj.framework.fragment.FragmentManager;
import com.mlj.framework.fragment.FragmentTransaction;
import com.belrizo.xsjzb333.R;

public abstract class LoadingFragmentActivity extends
		com.mlj.framework.fragment.LoadingFragmentActivity {

	public LoadingFragmentActivity() {
		super();
		// This is set in the constructor, so it is in effect before onCreate runs any transaction.
		super.getSupportFragmentManager().hideFragmentInBackStack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_base);
		FragmentManager fm = getSupportFragmentManager();
		BaseFragment page = (BaseFragment) fm.findFragmentByTag("root");
		// The root page is added only when none is registered under "root", so a manager that
		// already holds one gets no duplicate.
		if (page == null) {
			page = getRootFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container, page, "root");
			ft.commit();
		}
	}

	public void addFragment(BaseFragment fragment, String tag) {
		addFragment(fragment, tag, false, false);
	}

	public void addFragment(BaseFragment fragment, String tag, boolean remove) {
		addFragment(fragment, tag, remove, false);
	}

	public void addFragment(BaseFragment fragment, String tag, boolean remove,
			boolean allowingStateLoss) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Example: if a page already exists under the tag and remove is false, the existing page
		// is shown and the passed fragment goes unused, with no back-stack entry. If remove is
		// true, the existing page is swapped for the new one and back undoes the swap.
		BaseFragment page = (BaseFragment) fm.findFragmentByTag(tag);
		if (page != null) {
			if (remove) {
				ft.remove(page);
				ft.add(R.id.container, fragment, tag);
				ft.addToBackStack(null);
			} else {
				ft.show(page);
			}
		} else {
			ft.add(R.id.container, fragment, tag);
			ft.addToBackStack(null);
		}
		// commitAllowingStateLoss lets the transaction go through even after the activity's state
		// is saved, where commit would throw.
		if (allowingStateLoss) {
			ft.commitAllowingStateLoss();
		} else {
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected abstract BaseFragment getRootFragment();

	@Override
	protected View getLoadingView() {
		return new LoadingView(this);
	}

	@Override
	protected View getErrorView() {
		return new ErrorView(this);
	}

	@Override
	protected View getBlankView() {
		return new BlankView(this);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		if( BlankView != null ){
			BlankView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onApplyData();
				}
			});
		}
	}

	@Override
	public void onApplyTheme(String theme) {
		super.onApplyTheme(theme);
	}

}
