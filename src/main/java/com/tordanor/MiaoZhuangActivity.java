package com.tordanor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.util.PingRequest;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.model.MiaoZhuanEntity;
import com.garleto.near.app.view.goods.MiaoZhuanDetailPicture;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import zline.base.RootAdapter;
import zline.lane.LaneHttp;

/** 秒赚: the tasks of miaozhuan_list, each with its pictures; "看网站赚钱" opens its page in SeeWebActivity. */
public class MiaoZhuangActivity extends SectActivity {

	@ViewInject(id = R.id.lstpic)
	ListView listView;

	private RootAdapter<MiaoZhuanEntity> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miaozhuan_layout);
		adapter = new RootAdapter<MiaoZhuanEntity>(this, listView) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.advert_detail_popupwindow, parent, false);
				}
				final MiaoZhuanEntity entity = getDatas().get(position);
				((MiaoZhuanDetailPicture) convertView.findViewById(R.id.showPic)).setDataSource(entity);
				((TextView) convertView.findViewById(R.id.title)).setText(entity.getTitle());
				convertView.findViewById(R.id.seeweb_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MiaoZhuangActivity.this, SeeWebActivity.class);
						intent.putExtra("url", entity);
						startActivityForResult(intent, 1);
					}
				});
				return convertView;
			}
		};
	}

	@Override
	public void onListener() {
	}

	@Override
	public void onLoad() {
		httpGet(PingRequest.con("miaozhuan_list", "miaozhuan_list"), true, new LaneHttp.HttpCallback() {
			@Override
			public void callback(String json, boolean progress) {
				adapter.setDatas(httpFormatList(json, new TypeToken<List<MiaoZhuanEntity>>() {
				}));
			}
		});
	}
}
