package com.garleto.near.app.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garleto.near.app.activity.publish.PublishActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.model.GoodsListModel;
import com.garleto.near.app.view.goods.GoodListItem;
import com.garleto.near.widget.LoadingListView;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.activity.BaseActivity;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.widget.layoutview.ILayoutView;
import com.belrizo.xsjzb333.R;

/**
 * 商品列表: goods_type 0 the goods of a module (goods_id = module id), 1 the same category and 2 the same owner as
 * goods goods_id; paged, titled with goods_item; the title bar's right icon publishes in the list's module.
 */
public class GoodsListActivity extends BaseActivity {

	protected int mGoodsType;
	protected long mGoodsId;
	protected String mGoodsItem;
	protected String openurl;
	protected String opentxt;

	private TitleBar titleBar;
	private GoodsListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getListLayoutId());
	}

	@Override
	protected void onQueryArguments(Intent intent) {
		super.onQueryArguments(intent);
		mGoodsType = intent.getIntExtra("goods_type", 0);
		// int from the module lists, long from the goods detail
		Object id = intent.getExtras() == null ? null : intent.getExtras().get("goods_id");
		mGoodsId = id instanceof Number ? ((Number) id).longValue() : 0;
		mGoodsItem = valueOf(intent.getStringExtra("goods_item"));
		openurl = valueOf(intent.getStringExtra("openurl"));
		opentxt = valueOf(intent.getStringExtra("opentxt"));
	}

	private static String valueOf(String s) {
		return s == null ? "" : s;
	}

	protected int getListLayoutId() {
		return R.layout.activity_goodslist;
	}

	/** A row of the list. */
	protected ILayoutView<GoodsEntity> createListItem() {
		return new GoodListItem(this, openurl, opentxt);
	}

	/** Publishing a forum thread instead of goods. */
	protected boolean isLunTan() {
		return false;
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle(mGoodsItem);
		mListView = new GoodsListView(this);
		((ViewGroup) findViewById(R.id.lstgood)).addView(mListView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setRightIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsListActivity.this, PublishActivity.class);
				intent.putExtra("goods_item", mGoodsItem);
				intent.putExtra("openurl", openurl);
				intent.putExtra("goods_id", mGoodsType == 0 ? (int) mGoodsId : 0); // 1, 2: goods_id is a goods, no module
				intent.putExtra("opentxt", opentxt);
				intent.putExtra("luntan", isLunTan());
				startActivityForResult(intent, 111);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {
			// back from publishing: show what was published
			mListView.onApplyData();
		}
	}

	class GoodsListView extends LoadingListView<GoodsEntity> {
		private GoodsListModel mModel;

		public GoodsListView(Context context) {
			super(context);
		}

		@Override
		protected boolean enabledLoadNextPage() {
			return true;
		}

		@Override
		protected BaseListModel<GoodsEntity> createMode() {
			if (mModel == null) {
				mModel = new GoodsListModel(GoodsListActivity.this);
				mModel.setParam(mGoodsType, mGoodsId, mGoodsItem, openurl, opentxt);
			}
			return mModel;
		}

		@Override
		protected int getListViewType() {
			return 0;
		}

		@Override
		protected ILayoutView<GoodsEntity> getLayoutView(int position, GoodsEntity t, int itemViewType) {
			return createListItem();
		}
	}
}
