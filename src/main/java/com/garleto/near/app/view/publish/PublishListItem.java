/*
 * List row that shows a publish item's name, picture and details, and lets a tap on the picture
 * pick that item in the hosting publish screen. The constructor prepares the image loader.
 * onFindView looks up the views, and onApplyData fills them from mDataItem, so onFindView has to
 * run first.
 */
package com.garleto.near.app.view.publish;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleto.near.app.activity.publish.PublishType2Activity;
import com.garleto.near.app.entity.ImageLoader;
import com.garleto.near.app.entity.PublishItemEntity;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

public class PublishListItem extends MRelativeLayout<PublishItemEntity> {

    private TextView tvName;
    private ImageView imgTag;
    private TextView item_tv_content;// 详情文本
    private ImageLoader imageLoader;
    private ImageView item_iv_add;// +号

    public PublishListItem(Context context) {
        super(context);
        // Each row gets its own loader, with R.drawable.head set as its stub image.
        imageLoader = new ImageLoader(context);
        imageLoader.setStub_id(R.drawable.head);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_list;
    }

    @Override
    protected void onFindView() {
        tvName = (TextView) findViewById(R.id.item_tv_name);
        imgTag = (ImageView) findViewById(R.id.near_iv_icon);
        item_tv_content = (TextView) findViewById(R.id.item_tv_content);
        item_iv_add = (ImageView) findViewById(R.id.item_iv_add);
        // INVISIBLE rather than GONE hides the plus icon but keeps its space in the layout.
        item_iv_add.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onBindListener() {

    }

    @Override
    public void onApplyTheme(String theme) {

    }

    @Override
    protected void onApplyData() {
        tvName.setText(mDataItem.name);

        imageLoader.displayImage(mDataItem.pic, imgTag);

        item_tv_content.setText(mDataItem.details);

        // The listener is replaced on every apply. It reads the field mDataItem when clicked, so
        // it acts on whatever item is bound at that moment.
        imgTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context content = v.getContext();
                Activity activity = (Activity) content;
                // A tap inside any other activity does nothing.
                if (activity instanceof PublishType2Activity) {
                    PublishType2Activity type2Activity = (PublishType2Activity) activity;
                    type2Activity.setSelectedType(mDataItem, null);
                }
            }
        });

    }

}
