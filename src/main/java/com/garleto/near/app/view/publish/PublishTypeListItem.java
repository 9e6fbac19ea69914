/*
 * List row for a publish type. It shows the type's name, and shows the tag image only when the
 * entity is marked selected. Views are looked up once in onFindView and refreshed from mDataItem
 * in onApplyData.
 */
package com.garleto.near.app.view.publish;

import android.content.Context;
import android.view.View;

import com.garleto.near.app.entity.PublishTypeEntity;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

public class PublishTypeListItem extends MRelativeLayout<PublishTypeEntity> {

    private MTextView tvName;
    private MImageView imgTag;

    public PublishTypeListItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_publishtype_listitem;
    }

    @Override
    protected void onFindView() {
        tvName = (MTextView) findViewById(R.id.tvname);
        imgTag = (MImageView) findViewById(R.id.imgtag);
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
        // Both branches set the visibility, so a reused row never keeps the previous item's state.
        // GONE also frees the tag's layout space.
        imgTag.setVisibility(mDataItem.selected ? View.VISIBLE : View.GONE);
    }

}
