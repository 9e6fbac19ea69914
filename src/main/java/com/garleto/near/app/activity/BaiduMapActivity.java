package com.garleto.near.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ahd.baidu.loc.BaiduCallback;
import com.ahd.baidu.loc.BaiduListener;
import com.baidu.location.BDLocation;
import com.garleto.near.widget.TitleBar;
import com.belrizo.xsjzb333.R;

/**
 * 位置 on a plain screen (no map SDK): shows the point "location_latitude"/"location_longitude" (degrees x 1E6); with
 * "baidumap_showonly" false it takes the current location and map_btn_ok answers it with RESULT_OK in the same extras.
 */
public class BaiduMapActivity extends Activity {

	private int mLatitude;
	private int mLongitude;
	private boolean mLocated;
	private TextView tvMap;
	private BaiduListener baidu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLatitude = getIntent().getIntExtra("location_latitude", 0);
		mLongitude = getIntent().getIntExtra("location_longitude", 0);
		if (getIntent().getBooleanExtra("baidumap_showonly", true)) {
			setContentView(R.layout.activity_baidumap);
			tvMap = (TextView) findViewById(R.id.bmapView);
			mLocated = true;
		} else {
			setContentView(R.layout.map_layout);
			tvMap = (TextView) findViewById(R.id.bmapsView);
			findViewById(R.id.map_btn_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mLocated) {
						Toast.makeText(BaiduMapActivity.this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent data = new Intent();
					data.putExtra("location_latitude", mLatitude);
					data.putExtra("location_longitude", mLongitude);
					setResult(RESULT_OK, data);
					finish();
				}
			});
			baidu = new BaiduListener(this, new BaiduCallback() {
				@Override
				public void callback(BDLocation location) {
					mLatitude = (int) (location.getLatitude() * 1E6);
					mLongitude = (int) (location.getLongitude() * 1E6);
					mLocated = true;
					showPoint();
				}
			});
		}
		((TitleBar) findViewById(R.id.titlebar)).setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showPoint();
	}

	private void showPoint() {
		tvMap.setText(mLocated ? "纬度：" + mLatitude / 1E6 + "\n经度：" + mLongitude / 1E6 : "正在定位……");
	}

	@Override
	protected void onDestroy() {
		if (baidu != null) {
			baidu.stopLocService();
		}
		super.onDestroy();
	}
}
