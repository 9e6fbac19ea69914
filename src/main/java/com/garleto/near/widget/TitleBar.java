/*
 * Builds a title bar from a layout that holds a title and, on each side, an image slot and a text
 * slot, with one slot per side meant to show at a time. The XML constructor reads styled
 * attributes to set the icons, side texts, outer paddings and title. The public setters change the
 * same views at run time. Every view field is assigned in onFindView and must already be set when
 * the attribute constructor starts reading.
 */
package com.garleto.near.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mlj.framework.manager.ThemeHelper;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

/**
 * @描述：标题
 */
public class TitleBar extends MRelativeLayout<Void> {


    /**
     * Image slot of the left side. It and tvLeft are toggled as a pair, so changing one visibility
     * without the other can show both slots or neither.
     */
    protected MImageView imgLeft;
    protected MImageView imgRight;

    protected MTextView tvTitle;

    protected MTextView tvLeft;
    protected MTextView tvRight;



    /**
     * This constructor applies no attributes, so the layout's defaults stay until the setters run.
     */
    public TitleBar(Context context) {
        super(context);

    }


    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every read must happen before the recycle call at the end of this constructor.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar);

        // A missing attribute yields 0, which takes the else branch and clears the image.
        int lefticon = typedArray.getResourceId(R.styleable.TitleBar_TitleBar_lefticon, 0);
        if(lefticon != 0){
            ThemeHelper.setImageDrawable(imgLeft, lefticon);
        }else{
            imgLeft.setImageDrawable(null);
        }

        String lefttext = typedArray.getString(R.styleable.TitleBar_TitleBar_lefttext);
        // Text wins over the icon. With lefttext "Back", the label shows and imgLeft goes GONE
        // even if lefticon was set. A null or empty string shows the image slot instead.
        if(!TextUtils.isEmpty(lefttext)){
            tvLeft.setText(lefttext);
            tvLeft.setVisibility(View.VISIBLE);
            imgLeft.setVisibility(View.GONE);
        }else{
            tvLeft.setVisibility(View.GONE);
            imgLeft.setVisibility(View.VISIBLE);
        }


        int righticon = typedArray.getResourceId(R.styleable.TitleBar_TitleBar_righticon, 0);
        if(righticon != 0){
            ThemeHelper.setImageDrawable(imgRight, righticon);
        }else{
            imgRight.setImageDrawable(null);
        }


        String righttext = typedArray.getString(R.styleable.TitleBar_TitleBar_righttext);
        if(!TextUtils.isEmpty(righttext)){
            tvRight.setText(righttext);
            tvRight.setVisibility(View.VISIBLE);
            imgRight.setVisibility(View.GONE);
        }else{
            tvRight.setVisibility(View.GONE);
            imgRight.setVisibility(View.VISIBLE);
        }


        // getDimension returns pixels, and the cast truncates, so 12.75 becomes 12. Only the left
        // padding is replaced and the other three sides keep their values. A value of 0 or less
        // leaves the padding untouched.
        float paddingleft = typedArray.getDimension(R.styleable.TitleBar_TitleBar_paddingLeft, 0);
        if(paddingleft>0){
            imgLeft.setPadding((int)paddingleft,imgLeft.getPaddingTop(),imgLeft.getPaddingRight(), imgLeft.getPaddingBottom());
        }

        // Mirror of the left case: only the right padding of imgRight changes, and only for a
        // positive value.
        float paddingright = typedArray.getDimension(R.styleable.TitleBar_TitleBar_paddingRight, 0);
        if(paddingright > 0){
            imgRight.setPadding(imgRight.getPaddingLeft(),imgRight.getPaddingTop(),(int)paddingright, imgRight.getPaddingBottom());
        }

       	// A missing title reads as null and is passed to setText unchanged.
       	String title = typedArray.getString(R.styleable.TitleBar_TitleBar_title);
        tvTitle.setText(title);

        typedArray.recycle();

    }


    @Override
    protected int getLayoutResId() {
        // The inflated layout must contain every id that onFindView looks up.
        return R.layout.widget_titlebar;
    }

    @Override
    protected void onFindView() {
        // The casts assume these ids are MImageView and MTextView in the layout. The title id
        // comes from a different R class than the others.
        imgLeft = (MImageView) findViewById(R.id.btnleft);
        imgRight = (MImageView) findViewById(R.id.btnright);
        tvTitle = (MTextView) findViewById(com.mlj.framework.R.id.tvtitle);

        tvLeft = (MTextView) findViewById(R.id.tvleft);
        tvRight = (MTextView) findViewById(R.id.tvright);
    }

    @Override
    protected void onBindListener() {

    }

    @Override
    protected void onApplyData() {

    }

    @Override
    public void onApplyTheme(String theme) {

    }

    /**
     * A non-zero resid shows the image and hides the text. A resid of 0 hides the image and shows
     * the text slot, even if that text is empty. Unlike the constructor, this sets the image with
     * setImageResource, not through ThemeHelper.
     */
    public void setLeftIcon(int resid){
        if(resid != 0){
            imgLeft.setImageResource(resid);
            imgLeft.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.GONE);
        }else{
            imgLeft.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
        }
    }

    public void setRightIcon(int resid){
        if(resid != 0){
            imgRight.setImageResource(resid);
            imgRight.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
        }else{
            imgRight.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the constructor's rule: null or empty text falls back to the image slot and leaves
     * the image unchanged.
     */
    public void setLeftText(String lefttext){
        if(!TextUtils.isEmpty(lefttext)){
            tvLeft.setText(lefttext);
            tvLeft.setVisibility(View.VISIBLE);
            imgLeft.setVisibility(View.GONE);
        }else{
            tvLeft.setVisibility(View.GONE);
            imgLeft.setVisibility(View.VISIBLE);
        }
    }

    public void setRightText(String righttext){
        if(!TextUtils.isEmpty(righttext)){
            tvRight.setText(righttext);
            tvRight.setVisibility(View.VISIBLE);
            imgRight.setVisibility(View.GONE);
        }else{
            tvRight.setVisibility(View.GONE);
            imgRight.setVisibility(View.VISIBLE);
        }
    }



    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * The listener goes to both left slots, so a tap is handled whichever one is visible. Passing
     * null clears both.
     */
    public void setLeftIconOnClickListener(OnClickListener listener){
        imgLeft.setOnClickListener(listener);
        tvLeft.setOnClickListener(listener);
    }

    public void setRightIconOnClickListener(OnClickListener listener){
        imgRight.setOnClickListener(listener);
        tvRight.setOnClickListener(listener);
    }

}
