package com.tordanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ahd.baidu.loc.BaiduCallback;
import com.ahd.baidu.loc.BaiduListener;
import com.baidu.location.BDLocation;
import com.garleto.near.widget.TitleBar;
import com.belrizo.xsjzb333.R;

/**
 * 选择位置: the current location (no POI search here) under a name the user gives; btnsubmit answers RESULT_OK with
 * "location_latitude"/"location_longitude" (degrees x 1E6) and "name".
 */
public class LocationSelectActivity extends Activity {

	private int mLatitude;
	private int mLongitude;
	private boolean mLocated;
	private EditText tvName;
	private TextView tvAddress;
	private BaiduListener baidu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_select);
		tvName = (EditText) findViewById(R.id.location_txt);
		tvAddress = (TextView) findViewById(R.id.tvaddress);
		tvAddress.setText("正在定位……");
		((TitleBar) findViewById(R.id.titlebar)).setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnsubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mLocated) {
					Toast.makeText(LocationSelectActivity.this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
					return;
				}
				String name = tvName.getText().toString().trim();
				Intent data = new Intent();
				data.putExtra("location_latitude", mLatitude);
				data.putExtra("location_longitude", mLongitude);
				data.putExtra("name", TextUtils.isEmpty(name) ? "当前位置" : name);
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
				tvAddress.setText("纬度：" + location.getLatitude() + "\n经度：" + location.getLongitude());
			}
		});
	}

	@Override
	protected void onDestroy() {
		baidu.stopLocService();
		super.onDestroy();
	}
}
