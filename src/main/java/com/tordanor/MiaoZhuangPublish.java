/*
 * Lets the user edit and save the publish settings for one goods item, identified by the
 * "goods_Id" extra read in onCreate. onLoad asks the server for the saved settings and fills the
 * form. The two toggles copy their state into isopen and ishare through their listeners. The save
 * button runs PostMeth, which validates the form only when publishing is switched on, and then
 * sends every field as one query string.
 */
package com.tordanor;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.util.PingRequest;

import com.garleto.near.widget.TitleBar;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.belrizo.xsjzb333.R;

import java.net.URLDecoder;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import zline.lane.LaneHttp;

public class MiaoZhuangPublish extends SectActivity {

	@ViewInject(id = R.id.tvname) MEditText tvname;
	@ViewInject(id = R.id.tvdistance) MEditText tvdistance;
	@ViewInject(id = R.id.tvaddress) MEditText tvaddress;
	@ViewInject(id = R.id.tvpackage) MEditText tvpackage;
	@ViewInject(id = R.id.open) ToggleButton open;
	@ViewInject(id = R.id.shareopen) ToggleButton shareopen;
	@ViewInject(id = R.id.titlebar) TitleBar titlebar;
	@ViewInject(id = R.id.btnsave) MButton btnsave;

	private long goods_id;
	/**
	 * These flags change only through the toggle listeners. The setChecked calls in onLoad reach
	 * them only if onListener has already registered those listeners.
	 */
	private boolean isopen = false;
	private boolean ishare = false;
	private String distance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miaozhuang_publish);

		goods_id = getIntent().getLongExtra("goods_Id", 0);

	}

	@Override
	public void onListener() {
		titlebar.setLeftIconOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean b) {
				isopen = b;
			}
		});
		shareopen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean b) {
				ishare = b;
			}
		});
		btnsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PostMeth();
			}
		});
	}

	/**
	 * When isopen is false, nothing is validated and the address and package are sent empty,
	 * though the keyword and distance are still sent as typed.
	 */
	private void PostMeth() {
		String keyword = tvname.getText().toString().trim();
		String apkaddress = "";
		String apkPackage = "";
		distance = tvdistance.getText().toString().trim();
		if (isopen) {
			if (keyword.equals("")) {
				ShowToast("请输入关键字！");return;
			}
			// The length is checked after trimming, so "abcde" passes and "abcdef" is rejected.
			if (keyword.length() > 5) {
				ShowToast("请输入五个字以内！");return;
			}
			if (distance.equals("")) {
				ShowToast("请输入距离！");return;
			}
			apkaddress = tvaddress.getText().toString().trim();
			// The address is optional, but once it is filled the package name becomes required.
			if (!apkaddress.equals("")) {
				apkPackage = tvpackage.getText().toString().trim();
				if (apkPackage.equals("")) {
					ShowToast("请输入推广应用的包名！");return;
				}
			}
		}
		// The progress dialog opened here is closed first thing in the response callback, whatever
		// the outcome.
		ShowPro("提交设置中……");
		// The booleans go out as 1 or 0; for example, open on and share off gives sign=1 and
		// sign1=0.
		String con = "my_publishad&id=" + goods_id + "&sign=" + (isopen ? 1 : 0) + "&key=" + keyword + "&distance=" + distance
				+ "&apkaddress=" + apkaddress + "&apkpackage=" + apkPackage + "&sign1=" + (ishare ? 1 : 0);
		System.out.println(PingRequest.con(con, con).toString());
		httpGet(PingRequest.con(con, con), false, new LaneHttp.HttpCallback() {

			@Override
			public void callback(String json, boolean progress) {
				dimissPro();
				try {
					JSONObject o = new JSONObject(json);
					if (o != null) {
						// A code of 1 means success. In either branch a non-empty server msg
						// replaces the default toast.
						if (o.getInt("code") == 1) {
							if (o.getString("msg").equals("")) {
								ShowToast("提交成功！");
							} else {
								ShowToast(o.getString("msg"));
							}
						} else {
							if (o.getString("msg").equals("")) {
								ShowToast("提交失败！");
							} else {
								ShowToast(o.getString("msg"));
							}
						}
					}
				} catch (Exception e) {
					// Bad JSON, or a missing code or msg key, ends up here with a generic failure
					// toast.
					ShowToast("提交失败");
				}
			}
		});
	}

	@Override
	public void onLoad() {
		httpGet(PingRequest.con("my_publishadlist&id=" + goods_id, "my_publishadlist&id=" + goods_id), false, new LaneHttp.HttpCallback() {
			@Override
			public void callback(String json, boolean progress) {
				try {
					// Removes every square bracket so that a one-element array such as [{...}]
					// parses as a single object.
					JSONObject o = new JSONObject(json.replace("[", "").replace("]", ""));
					if (o != null) {
						boolean sign = o.getBoolean("sign");
						String keyString = o.getString("key");
						String distance = o.getString("distance");
						String apkaddress = o.getString("apkaddress");
						String apkpackage = o.getString("apkpackage");
						boolean sign1 = o.getBoolean("sign1");
						open.setChecked(sign);
						shareopen.setChecked(sign1);
						// The key, address and package are URL-decoded before display; the
						// distance is shown exactly as returned.
						tvname.setText(URLDecoder.decode(keyString));
						tvdistance.setText(distance);
						tvaddress.setText(URLDecoder.decode(apkaddress));
						tvpackage.setText(URLDecoder.decode(apkpackage));
						// the promoted app's address and package can't be edited once saved
						tvaddress.setEnabled(false);
						tvpackage.setEnabled(false);
					}
				} catch (Exception e) {
				}
			}
		});
	}

}
