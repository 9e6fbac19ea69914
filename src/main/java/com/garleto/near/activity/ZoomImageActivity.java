package com.garleto.near.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.md.near.m.base.SectActivity;

import com.mlj.framework.widget.viewpager.PagerAdapter;
import com.mlj.framework.widget.viewpager.ViewPager;
import com.belrizo.xsjzb333.R;

import net.tsz.afinal.annotation.view.ViewInject;

/** 查看大图: the pictures "intent_url" full screen, one a page, from "intent_index"; a tap closes it. */
public class ZoomImageActivity extends SectActivity {

	@ViewInject(id = R.id.zoomimagelayout_viewpager)
	ViewPager mViewPager;
	private String[] mUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrls = getIntent().getStringArrayExtra("intent_url");
		if (mUrls == null) {
			mUrls = new String[0];
		}
		setContentView(R.layout.activity_zoomimage);
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setCurrentItem(getIntent().getIntExtra("intent_index", 0));
	}

	@Override
	public void onListener() {
	}

	@Override
	public void onLoad() {
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(ZoomImageActivity.this);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// the big picture, as DetailPicture shows it
			imageLoad(view, mUrls[position].replaceAll("_80", ""));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
