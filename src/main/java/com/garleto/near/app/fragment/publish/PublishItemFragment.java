/*
 * Shows a grid of publish items and hands the chosen one to the hosting PublishTypeActivity; a
 * null selection only shows a prompt. The title bar's back icon goes through
 * performBackKeyClicked.
 */
package com.garleto.near.app.fragment.publish;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garleto.near.app.activity.publish.PublishTypeActivity;
import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.view.publish.PublishItemGridView;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.fragment.BaseFragment;
import com.belrizo.xsjzb333.R;

public class PublishItemFragment extends BaseFragment {
	private TitleBar titleBar;
	private PublishItemGridView gvitem;
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publishitem, container, false);
	}

	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);

		titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
		gvitem = (PublishItemGridView) rootView.findViewById(R.id.gvitem);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();

		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performBackKeyClicked();
			}
		});

		gvitem.setActionListener(new PublishItemGridView.IActionListener() {
			@Override
			public void onListItemSelected(PublishItemEntity entity) {
				if (entity == null) {
					showToastMessage("请选择分类");
				} else {
					Activity activity = getActivity();
					// The selection is passed on only when the host is a PublishTypeActivity, with
					// a null second argument; any other host ignores it.
					if (activity instanceof PublishTypeActivity) {
						((PublishTypeActivity) activity).setSelectedType(entity, null);
					}
				}
			}
		});
	}
}
