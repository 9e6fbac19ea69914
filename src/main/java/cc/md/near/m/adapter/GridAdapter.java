package cc.md.near.m.adapter;

import android.content.Context;

import com.garleto.near.app.entity.MainIcon;

import java.util.List;

/** The chat and forum tool grid (图片, 拍照, 位置, 付款): the same icon-and-title cells as MainIconAdapter. */
public class GridAdapter extends MainIconAdapter {

	public GridAdapter(Context context, List<MainIcon> list) {
		super(context, list);
	}
}
