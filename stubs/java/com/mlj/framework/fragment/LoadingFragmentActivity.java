// Replacement of the library's loading fragment host, written from the app's callers: setContentView(layout) stacks the layout with the
// views of getLoadingView()/getErrorView()/getBlankView() (kept in the fields LoadingView/ErrorView/BlankView, hidden) and then calls
// onFindView(), onBindListener() and onApplyTheme(theme); gotoLoading/gotoError/gotoBlank show one of them, gotoSuccessful the layout.
package com.mlj.framework.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mlj.framework.net.ITaskContext;

public class LoadingFragmentActivity extends FragmentActivity implements ITaskContext {

	private static final String THEME_DEFAULT = "default";

	protected View LoadingView;
	protected View ErrorView;
	protected View BlankView;

	public LoadingFragmentActivity() {
	}

	@Override
	public void setContentView(int layoutResID) {
		FrameLayout frame = new FrameLayout(this);
		frame.addView(getLayoutInflater().inflate(layoutResID, frame, false));
		LoadingView = addOverlay(frame, getLoadingView());
		ErrorView = addOverlay(frame, getErrorView());
		BlankView = addOverlay(frame, getBlankView());
		super.setContentView(frame);
		onFindView();
		onBindListener();
		onApplyTheme(THEME_DEFAULT);
	}

	private static View addOverlay(FrameLayout frame, View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
			frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return view;
	}

	protected View getLoadingView() {
		return null;
	}

	protected View getErrorView() {
		return null;
	}

	protected View getBlankView() {
		return null;
	}

	protected void onFindView() {
	}

	protected void onBindListener() {
	}

	/** Loads the screen's data; the app calls it again from the blank view. */
	protected void onApplyData() {
	}

	public void onApplyTheme(String theme) {
	}

	protected void gotoLoading() {
		showOverlay(LoadingView);
	}

	protected void gotoSuccessful() {
		showOverlay(null);
	}

	protected void gotoError() {
		showOverlay(ErrorView);
	}

	protected void gotoBlank() {
		showOverlay(BlankView);
	}

	private void showOverlay(View shown) {
		for (View view : new View[] { LoadingView, ErrorView, BlankView }) {
			if (view != null) {
				view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
			}
		}
	}
}
