/*
 * Shows the goods pictures in a 200dp-high swipeable pager with a dot bar for the current page.
 * onApplyData installs the adapter on first use or refreshes it later, then resets to page 0. Page
 * changes come back through TabPageChangeListener into onTabChanged, which keeps curTabIndex and
 * the dot bar in step. The adapter reuses three image views, so pages whose indexes are equal
 * modulo three share a view.
 */
package com.garleto.near.app.view.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garleto.near.activity.ZoomImageActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.utils.Utils;
import com.mlj.framework.widget.MHSwitchDotBar;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.mlj.framework.widget.viewpager.PagerAdapter;
import com.mlj.framework.widget.viewpager.ViewPager;
import com.belrizo.xsjzb333.R;

public class DetailPicture extends MRelativeLayout<GoodsEntity>
{
	private static final int MAX_VIEWPAGER_ITEM = 3;

	private ViewPager tabContainer;

	private MHSwitchDotBar tabBar;

	protected MThumbImageView[] viewList;

	private View rootView;

	/**
	 * Index of the page last shown; -1 forces the next onTabChanged to move the pager.
	 */
	private int curTabIndex;

	public DetailPicture(Context context)
	{
		super(context);
	}

	public DetailPicture(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.view_goods_picture;
	}

	@Override
	protected void onFindView()
	{
		rootView = findViewById(R.id.rootview);
		tabContainer = (ViewPager) findViewById(R.id.container);
		tabBar = (MHSwitchDotBar) findViewById(R.id.tabbar);
		viewList = new MThumbImageView[MAX_VIEWPAGER_ITEM];
		// Fixes the root height at 200dp converted to pixels by replacing its layout params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.DipToPixels(mContext, 200));
		rootView.setLayoutParams(params);
		rootView.requestLayout();
	}

	@Override
	protected void onBindListener()
	{
	}

	@Override
	public void onApplyTheme(String theme)
	{
	}

	@Override
	protected void onApplyData()
	{
		// The first bind creates the adapter and listener once; later binds only notify, which
		// starts the rebuild counted by mChildCount.
		if (tabContainer.getAdapter() == null)
		{
			tabContainer.setAdapter(new TabPagerAdapter());
			tabContainer.setOnPageChangeListener(new TabPageChangeListener());
		} else
		{
			tabContainer.getAdapter().notifyDataSetChanged();
		}

		curTabIndex = -1;
		onTabChanged(0);
	}

	protected void onTabChanged(int index)
	{
		if (curTabIndex != index)
		{
			tabContainer.setCurrentItem(index);
			curTabIndex = index;
		}
		// The dot bar appears only with two or more pictures; with one picture it is hidden.
		if (mDataItem.pics.length > 1)
		{
			tabBar.setVisibility(View.VISIBLE);
			tabBar.setDatas(mDataItem.pics.length, index);
		} else
		{
			tabBar.setVisibility(View.GONE);
		}
		
	}

	private class TabPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int index)
		{
			onTabChanged(index);
		}
	}

	private class TabPagerAdapter extends PagerAdapter
	{
		/**
		 * Number of pages still to report as POSITION_NONE after the last notifyDataSetChanged, so
		 * each existing page is rebuilt once for the new data.
		 */
		private int mChildCount = 0;

		public TabPagerAdapter()
		{
		}

		@Override
		public void notifyDataSetChanged()
		{
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object)
		{
			if (mChildCount > 0)
			{
				mChildCount--;
				// position none: makes the pager rebuild the page
				return POSITION_NONE;
			} else
			{
				return super.getItemPosition(object);
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getCount()
		{

			return mDataItem.pics.length;
		}

		@Override
		public Object instantiateItem(View container, final int position)
		{
			// The slot is the position modulo three, e.g. positions 1 and 4 share slot 1; a slot's
			// view is inflated and added to the pager once, then only its URL and click target
			// change.
			MThumbImageView view = viewList[position % MAX_VIEWPAGER_ITEM];
			ViewPager viewpager = (ViewPager) container;
			if (view == null)
			{
				view = (MThumbImageView) LayoutInflater.from(mContext).inflate(R.layout.view_goods_picture_item, null);
				viewList[position % MAX_VIEWPAGER_ITEM] = view;
				viewpager.addView(view, 0);
			} 
			view.setImageUrl(mDataItem.pics[position].replaceAll("_80", ""));
			
			view.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(DetailPicture.this.mContext, ZoomImageActivity.class);
					intent.putExtra("intent_index", position);
					// The zoom screen gets the full picture array and the tapped index.
					intent.putExtra("intent_url", mDataItem.pics);
					((Activity)DetailPicture.this.mContext).startActivity(intent);
					
				}
			});
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			// Nothing is removed, because the three views stay in the pager and instantiateItem
			// reuses them.
			return;
		}

	}
}
