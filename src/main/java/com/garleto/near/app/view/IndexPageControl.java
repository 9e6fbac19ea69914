/*
 * Draws a row of dot images, one per page, and keeps it in step with a ViewPager. The selected
 * page gets a different drawable from the rest. bindScrollLayout sets the count, draws the row
 * with page 0 selected, then rebuilds the whole row on each page selection.
 */
package com.garleto.near.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrizo.xsjzb333.R;

/**
 * 页面指示器，显示当前页的位置
 *
 */
public class IndexPageControl extends LinearLayout {

    /**
     * With a count of 0 the row is left empty.
     */
    private int count =0;

    public IndexPageControl(Context context) {
        super(context);
        this.context = context;
    }

    public IndexPageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private Context context;

    public void bindScrollLayout(final ViewPager scrollLayout,int count) {
        setCount(count);
        generatePageControl(0);
        // setOnPageChangeListener replaces any listener already set on the pager.
        scrollLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                generatePageControl(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Removes and re-adds every dot on each call. For count 3 and currentIndex 1, only the second
     * ImageView gets index_banner_qiehuan. An index outside 0..count-1 gives every dot the second
     * drawable. The padding values are raw pixels.
     */
    private void generatePageControl(int currentIndex) {
        this.removeAllViews();
        int i = 0;
        for (; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setPadding(5, 0, 0, 5);
            if (i == currentIndex) {
                imageView.setImageResource(R.drawable.index_banner_qiehuan);
            } else {
                imageView.setImageResource(R.drawable.index_banner_qiehuan2);
            }
            this.addView(imageView);
        }
    }
}
