package com.tordanor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.TypeBean;

import com.belrizo.xsjzb333.R;
import com.garleto.near.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import zline.base.RootActivity;
import zline.base.RootAdapter;

/** "添加其它功能模块": every home module with whether it is shown; a tap shows or hides it on the home list. */
public class ListActivity extends SectActivity {

	@ViewInject(id = R.id.titlebar)
	TitleBar titleBar;
	@ViewInject(id = R.id.conn_list)
	ListView lv_conn;
	ModuleAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near);
		adapter = new ModuleAdapter(this, lv_conn);
	}

	@Override
	public void onListener() {
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_conn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TypeBean bean = adapter.getDatas().get(position);
				bean.setItemCheck(!bean.isItemCheck());
				dbUpdate(bean);
				sendBroadcast("M_TYPE_UPDATE");
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onLoad() {
		List<TypeBean> modules = new ArrayList<TypeBean>();
		for (TypeBean bean : dbFindAll(TypeBean.class)) {
			if (!"-2".equals(bean.getOpentype())) {
				modules.add(bean);
			}
		}
		adapter.setDatas(modules);
	}

	class ModuleAdapter extends RootAdapter<TypeBean> {

		public ModuleAdapter(RootActivity activity, AbsListView listview) {
			super(activity, listview);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list, null);
			}
			TypeBean bean = getDatas().get(position);
			((TextView) convertView.findViewById(R.id.item_tv_name)).setText(bean.getName());
			((TextView) convertView.findViewById(R.id.item_tv_content)).setText(bean.getDetails());
			imageLoad((ImageView) convertView.findViewById(R.id.near_iv_icon), bean.getImage());
			((ImageView) convertView.findViewById(R.id.item_iv_add))
					.setImageResource(bean.isItemCheck() ? R.drawable.icon_selected : R.drawable.near_add);
			return convertView;
		}
	}
}
