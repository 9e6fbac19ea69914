/*
 * Shows the fragment_goods_comment layout with a title bar whose left icon works as the back key;
 * the code here loads no data of its own.
 */
package com.garleto.near.app.fragment.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garleto.near.widget.TitleBar;
import com.mlj.framework.fragment.BaseFragment;
import com.belrizo.xsjzb333.R;

public class CommentFragment  extends BaseFragment {
    private TitleBar titleBar;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_comment, container, false);
    }

    @Override
    protected void onFindView(View rootView) {
        super.onFindView(rootView);
        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // Depends on onFindView having found R.id.titlebar in the layout, because titleBar is used
        // here without a null check.
        titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBackKeyClicked();
            }
        });
    }
}
