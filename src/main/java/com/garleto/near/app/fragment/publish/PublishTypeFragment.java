/*
 * Category picker opened with a "publish_item" argument: it lists the types for that item's id and
 * passes the chosen one to PublishTypeActivity.setSelectedType, either when the right title icon
 * confirms the list's current selection or as soon as a list item is selected. A missing argument
 * triggers back navigation in onQueryArguments. Nothing is handed back when the host is not a
 * PublishTypeActivity.
 */
package com.garleto.near.app.fragment.publish;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garleto.near.app.activity.publish.PublishTypeActivity;
import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.view.publish.PublishTypeListView;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.fragment.BaseFragment;
import com.belrizo.xsjzb333.R;

/**
 * 发布 - 分类
 *
 */
public class PublishTypeFragment extends BaseFragment {
	
	/** 名称、类型 */
	private PublishItemEntity mItemEntity;
	
	/** 标题栏 */
	private TitleBar titleBar;
	
	/** 分类 */
	private PublishTypeListView mListView;

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publishtype, container, false);
	}
	
	@Override
	protected void onQueryArguments() {
		super.onQueryArguments();
		
		// Read before onFindView, which uses its name for the title and its id for the list.
		mItemEntity = (PublishItemEntity)getQueryParamSerializable("publish_item");
		
		if (mItemEntity == null) {
			performBackKeyClicked();
		}
	}
	
	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);
		
		titleBar = (TitleBar)rootView.findViewById(R.id.titlebar);
		titleBar.setTitle(mItemEntity.name);
		
		mListView = (PublishTypeListView)rootView.findViewById(R.id.lsttype);
		// The list loads the types for this item id.
		mListView.setParam(mItemEntity.id);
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
		
		titleBar.setRightIconOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirms whatever the list holds as selected; with no selection only a toast
				// appears.
				PublishTypeEntity entity = mListView.getSelectedPublishType();
				
				if (entity == null) {
					showToastMessage("请选择分类");
				} else {
					Activity activity = getActivity();
					// Other host activities get no result, so the screen stays open.
					if (activity instanceof PublishTypeActivity) {
						((PublishTypeActivity)activity).setSelectedType(mItemEntity, entity);
					}
				}
			}
		});
		
		mListView.setActionListener(new PublishTypeListView.IActionListener() {
			
			@Override
			public void onListItemSelected(PublishTypeEntity entity) {
				// Same path as the confirm icon, so picking a row returns immediately without the
				// confirm tap.
				if (entity == null) {
					showToastMessage("请选择分类");
				} else {
					Activity activity = getActivity();
					if (activity instanceof PublishTypeActivity) {
						((PublishTypeActivity)activity).setSelectedType(mItemEntity, entity);
					}
				}
			}
		});
	}
}
