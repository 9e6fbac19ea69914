/*
 * Shows a product's reviews on a five-page swipe view with five matching tab labels and a sliding
 * underline, and sends every tap on the input area to a separate publish screen. onCreate reads
 * the GoodsEntity extra, then sizes the underline, wires the tabs and buttons, and builds the
 * pager, in that order because the fragments need goods.id and the page listener needs the
 * computed offset. Page index, tab index and the review category sent with a posted comment are
 * the same number, 0 to 4. Comment submission runs on a worker thread and reports back through a
 * Handler that closes the progress dialog and broadcasts a "refresh" action on success.
 */
package com.tordanor;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.md.near.m.adapter.MyFragmentPagerAdapter;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.utils.Utils;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.belrizo.xsjzb333.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPinLunActivity extends FragmentActivity {

	private ViewPager mPager;// 页卡内容
	private ImageView ivBottomLine;// 动画图片
	private TextView tv_all, tv_good, tv_center, tv_bad,tv_pic;// 页卡头标
	private MButton btnsubmit;
	private MEditText tvcontent;
	private MRelativeLayout bottom;
	/**
	 * Selected page, kept so onPageSelected knows where the underline animation starts and which
	 * label to turn back to black.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bottomLineWidth;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private Resources resources;// 系统资源
	GoodsEntity goods;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * Indexed like the pager pages, so a page number directly picks the label to recolor.
	 */
	TextView[] alltv = new TextView[5];
	int lineWidth = 0;
	private TitleBar titlebar;
	Dialog prodidialog;

	/**
	 * Runs on the main thread; what 0 carries the server reply string, what 1 means the request
	 * returned nothing.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog for every message, which assumes ShowPro ran first, since
			// prodidialog is only assigned there.
			dimissPro();
			switch (msg.what) {
			case 0:
				String msgs = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(msgs);
					if (obj != null) {
						// Code 1 counts as success and triggers the "refresh" broadcast; the
						// server's msg is shown either way, and a reply that is not JSON or lacks
						// code or msg lands in the catch and shows the failure toast.
						if (obj.getInt("code") == 1) {
							Intent intent = new Intent();
							intent.setAction("refresh");
							sendBroadcast(intent);
						}
						ShowToast(obj.getString("msg"));
					}
				} catch (JSONException e) {
					ShowToast("评论失败！");
				}
				break;

			case 1:
				ShowToast("评论失败！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinlun);
		// The extra must be present, because InitViewPager reads goods.id right away.
		goods = (GoodsEntity) getIntent().getSerializableExtra("id");
		resources = getResources();
		InitWidth();
		InitTextView();
		InitViewPager();
	}

	private void InitWidth() {
		
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setLeftIconOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopPinLunActivity.this.finish();
			}
		});
		
		
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Splits the spare space in one fifth of the screen; for a 1080 px screen and a 100 px
		// line, (216 - 100) / 5 gives 23.
		offset = (int) (((screenW / 5.0) - bottomLineWidth) / 5.0);

		// Stretches the underline to one tab's width.
		ivBottomLine.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void InitTextView() {
		tv_all = (TextView) findViewById(R.id.all_tv);
		tv_good = (TextView) findViewById(R.id.good_tv);
		tv_center = (TextView) findViewById(R.id.center_tv);
		tv_bad = (TextView) findViewById(R.id.bad_tv);
		tv_pic = (TextView) findViewById(R.id.pic_tv);

		btnsubmit = (MButton) findViewById(R.id.btnsubmit);
		tvcontent = (MEditText) findViewById(R.id.tvcontent);
		
		bottom = (MRelativeLayout) findViewById(R.id.bottom);
		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The bottom bar, submit button and text field all open PinLunPublish with request
				// code 100, which onActivityResult checks for.
				startActivityForResult(
						new Intent(ShopPinLunActivity.this,
								PinLunPublish.class).putExtra("id", goods), 100);
			}
		});

		alltv[0] = tv_all;
		alltv[1] = tv_good;
		alltv[2] = tv_center;
		alltv[3] = tv_bad;
		alltv[4] = tv_pic;

		tv_all.setOnClickListener(new MyOnClickListener(0));
		tv_good.setOnClickListener(new MyOnClickListener(1));
		tv_center.setOnClickListener(new MyOnClickListener(2));
		tv_bad.setOnClickListener(new MyOnClickListener(3));
		tv_pic.setOnClickListener(new MyOnClickListener(4));

		btnsubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(
						new Intent(ShopPinLunActivity.this,
								PinLunPublish.class).putExtra("id", goods), 100);
			}
		});

		// Not focusable, so a tap opens the publish screen instead of the keyboard.
		tvcontent.setFocusable(false);
		tvcontent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityForResult(
						new Intent(ShopPinLunActivity.this,
								PinLunPublish.class).putExtra("id", goods), 100);
			}
		});
	}

	/**
	 * Only moves the pager; the recoloring and underline animation follow from onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	private void PostInfo() {

		// Trimmed text; whitespace-only input counts as empty and gets a toast without any
		// request.
		final String pinglunContent = tvcontent.getText().toString().trim();
		if (pinglunContent.equals("")) {
			Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
		} else {
			ShowPro("正在提交评论……");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The visible page index is sent as the review category.
					int value = mPager.getCurrentItem();
					String back = Utils.Pinlun(goods.id, value, "",
							pinglunContent);
					System.out.println("postBack:" + back);
					// A null or empty reply is reported as failure (what 1) instead of being
					// parsed.
					if (back == null || back.equals("")) {
						mhandler.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = back;
						mhandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request and result code must be 100 before other screens are told to refresh.
		if (requestCode == 100 && resultCode == 100) {
			Intent intent = new Intent();
			intent.setAction("refresh");
			sendBroadcast(intent);
		}

	}

	public void ShowToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void ShowPro(String msg) {
		// A new dialog each call; the field keeps only the latest, which is the one dimissPro
		// closes.
		prodidialog = new Dialog(this, R.style.dialog_remove_edge);
		View view = LayoutInflater.from(this).inflate(R.layout.progress_bar,
				null);
		TextView progress_bar_dlg_content = (TextView) view
				.findViewById(R.id.progress_bar_dlg_content);
		progress_bar_dlg_content.setText(msg);
		prodidialog.setContentView(view);
		prodidialog.show();
	}

	public void dimissPro() {
		prodidialog.dismiss();
	}

	
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();

		// Each fragment gets its category index and the product id, in the same order as alltv.
		Fragment allFragment = PinLunFragment.newInstance(0,goods.id);
		Fragment goodfragment = PinLunFragment.newInstance(1,goods.id);
		Fragment centerFragment = PinLunFragment.newInstance(2,goods.id);
		Fragment badFragment = PinLunFragment.newInstance(3,goods.id);
		Fragment picFragment = PinLunFragment.newInstance(4,goods.id);

		fragmentsList.add(allFragment);
		fragmentsList.add(goodfragment);
		fragmentsList.add(centerFragment);
		fragmentsList.add(badFragment);
		fragmentsList.add(picFragment);

		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		// Set before the listener is attached, so the first page is not animated and currIndex
		// stays 0.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Width of one tab step, about a fifth of the screen; with the numbers above, 23 * 5 +
			// 100 = 215, so going from page 1 to 3 slides from 215 to 645 px.
			int one = offset * 5 + bottomLineWidth;
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0,
					0, 0);

			alltv[currIndex].setTextColor(resources
					.getColor(R.color.black));
			alltv[arg0]
					.setTextColor(resources.getColor(R.color.pinlunColor));
			// A TranslateAnimation moves only the drawing, so without this the line would snap
			// back to its start.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
			currIndex = arg0;
		}
	}
}
