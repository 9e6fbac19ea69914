package com.garleto.near.app.activity.my;

import android.os.Bundle;

import com.garleto.near.app.view.my.MyInfoView;
import com.mlj.framework.activity.BaseActivity;
import com.belrizo.xsjzb333.R;

/**
 * 我 (MainGroup tab04): MyInfoView showing the user (my_info, fetched when it is shown, as the home screen does), again whenever the tab resumes.
 */
public class MyInfoActivity extends BaseActivity {

	private MyInfoView uvInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		uvInfo = (MyInfoView) findViewById(R.id.uvinfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		uvInfo.refreshDataSource();
	}
}
