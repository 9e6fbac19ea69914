package com.garleto.near.app.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.util.PingRequest;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.view.publish.PublishListItem;
import com.garleto.near.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.belrizo.xsjzb333.R;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import zline.base.RootActivity;
import zline.base.RootAdapter;
import zline.lane.LaneHttp;

/** 选择分类: the publish categories (publish_item); the chosen one is answered as "publish_item" (RESULT_OK). */
public class PublishType2Activity extends SectActivity {

	@ViewInject(id = R.id.titlebar)
	TitleBar titleBar;
	@ViewInject(id = R.id.conn_list)
	ListView lv_conn;
	ItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near);
		titleBar.setTitle("选择分类");
		adapter = new ItemAdapter(this, lv_conn);
	}

	@Override
	public void onListener() {
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onLoad() {
		httpGet(PingRequest.con(ApiConstant.API_PUBLISH_ITEM + "&id=" + ApiConstant.publish_type_VALUE, ApiConstant.API_PUBLISH_ITEM), true,
				new LaneHttp.HttpCallback() {
					@Override
					public void callback(String response, boolean flag) {
						if (response == null) {
							showText("取得分类失败");
						} else {
							adapter.setDatas(httpFormatList(response, new TypeToken<List<PublishItemEntity>>() {
							}));
						}
					}
				});
	}

	public void setSelectedType(PublishItemEntity item, PublishTypeEntity type) {
		setResult(RESULT_OK, new Intent().putExtra("publish_item", item));
		finish();
	}

	class ItemAdapter extends RootAdapter<PublishItemEntity> {

		public ItemAdapter(RootActivity activity, AbsListView listview) {
			super(activity, listview);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PublishListItem item = convertView instanceof PublishListItem ? (PublishListItem) convertView : new PublishListItem(context);
			item.setDataSource(getDatas().get(position));
			return item;
		}
	}
}
