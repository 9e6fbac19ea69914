/*
 * Shows a MiaoZhuanEntity's pictures as a swipeable pager with a dot indicator. The entity's pic
 * field is split on commas into one page per URL, and tapping a page opens ZoomImageActivity with
 * all URLs and that page's index. Pages draw on at most three image views, reused by position
 * modulo three. On rebinding, the adapter's overridden notifyDataSetChanged makes the existing
 * pages report POSITION_NONE so the pager rebuilds them with the new URLs.
 */
package com.garleto.near.app.view.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garleto.near.activity.ZoomImageActivity;
import com.garleto.near.app.model.MiaoZhuanEntity;
import com.garleto.near.utils.Utils;
import com.mlj.framework.widget.MHSwitchDotBar;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.mlj.framework.widget.viewpager.PagerAdapter;
import com.mlj.framework.widget.viewpager.ViewPager;
import com.belrizo.xsjzb333.R;

public class MiaoZhuanDetailPicture extends MRelativeLayout<MiaoZhuanEntity> {

	/**
	 * Number of reusable page views; position 4 uses slot 4 % 3 = 1, shared with position 1.
	 */
	private static final int MAX_VIEWPAGER_ITEM = 3;
	private View rootView;
	private ViewPager tabContainer;
	private MHSwitchDotBar tabBar;
	// 当前的滚动条的位置
	private int curTabIndex;

	public MiaoZhuanDetailPicture(Context context) {
		super(context);
		mContext = context;
	}

	public MiaoZhuanDetailPicture(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_goods_picture;

	}

	@Override
	protected void onFindView() {
		rootView = findViewById(R.id.rootview);
		tabContainer = (ViewPager) findViewById(R.id.container);
		tabBar = (MHSwitchDotBar) findViewById(R.id.tabbar);
		viewList = new MThumbImageView[MAX_VIEWPAGER_ITEM];
		// Fixes the picture area at 200dp tall, converted to pixels, filling the parent's width.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.DipToPixels(mContext, 200));
		rootView.setLayoutParams(params);
		rootView.requestLayout();
	}

	@Override
	protected void onBindListener() {
	}

	@Override
	public void onApplyTheme(String theme) {
	}

	@Override
	protected void onApplyData() {
		// The adapter and page listener are installed once; later binds only refresh the existing
		// adapter.
		if (tabContainer.getAdapter() == null) {
			tabContainer.setAdapter(new TabPagerAdapter());
			tabContainer.setOnPageChangeListener(new TabPageChangeListener());
		} else
			tabContainer.getAdapter().notifyDataSetChanged();

		// Resetting to -1 forces onTabChanged(0) to call setCurrentItem(0) even when the pager was
		// already on page 0.
		curTabIndex = -1;
		onTabChanged(0);
	}

	protected void onTabChanged(int index) {
		if (curTabIndex != index) {
			tabContainer.setCurrentItem(index);
			curTabIndex = index;
		}
		// E.g. "a.jpg,b.jpg" gives two URLs, so the dot bar shows two dots with index marked; a
		// single URL without commas hides the bar.
		String[] pics = mDataItem.getPic().split(",");
		if (pics.length > 1) {
			tabBar.setVisibility(View.VISIBLE);
			tabBar.setDatas(pics.length, index);
		} else {
			tabBar.setVisibility(View.GONE);
		}
	}

	protected MThumbImageView[] viewList;

	private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			onTabChanged(position);
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private class TabPagerAdapter extends PagerAdapter {

		public TabPagerAdapter() {

		}

		@Override
		public int getItemPosition(Object object) {
			int position;
			// After notifyDataSetChanged sets mChildCount to the page count, that many calls here
			// return POSITION_NONE so the existing pages are rebuilt, then the default applies.
			if (mChildCount > 0) {
				mChildCount--;
				// the page is no longer present, forcing it to be rebuilt
				position = POSITION_NONE;
			} else {
				position = super.getItemPosition(object);
			}
			return position;
		}

		private int mChildCount = 0;

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		};

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getCount() {
			String[] pics = mDataItem.getPic().split(",");
			return pics.length;
		}

		public Object instantiateItem(final View container, final int position) {
			// A slot's view is inflated and added to the pager only the first time; later
			// positions mapping to the same slot reuse it and only get a new URL.
			MThumbImageView view = viewList[position % MAX_VIEWPAGER_ITEM];
			ViewPager viewpager = (ViewPager) container;
			if (view == null) {
				view = (MThumbImageView) LayoutInflater.from(mContext).inflate(R.layout.view_goods_picture_item, null);
				viewList[position % MAX_VIEWPAGER_ITEM] = view;
				viewpager.addView(view, 0);
			}
			final String[] pics = mDataItem.getPic().split(",");
			// An exception while setting the URL is swallowed and the page keeps its previous
			// image.
			try {
				view.setImageUrl(pics[position]);
			} catch (Exception e) {
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ZoomImageActivity.class);
					// Sends the whole URL array plus this page's index so the zoom screen can
					// start on the tapped picture.
					intent.putExtra("intent_index", position);
					intent.putExtra("intent_url", pics);
					((Activity) mContext).startActivity(intent);
				}
			});
			return view;
		}

		/**
		 * No view is removed here, so the slot views stay attached to the pager for reuse.
		 */
		public void destroyItem(View container, int position, Object object) {
		}
	}
}
