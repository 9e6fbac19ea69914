package com.tordanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garleto.near.app.entity.PinLunEntity;
import com.garleto.near.app.model.PinLunListModel;
import com.garleto.near.widget.LoadingListView;
import com.mlj.framework.data.model.BaseListModel;
import com.mlj.framework.widget.layoutview.ILayoutView;
import com.tordanor.view.PinLunItem;

/** One tab of a goods' reviews (type 0 全部, 1 好评, 2 中评, 3 差评, 4 有图), paged; reloads on the "refresh" broadcast. */
public class PinLunFragment extends Fragment {

	private int mType;
	private long mGoodsId;
	private PinLunListView mListView;
	private BroadcastReceiver mReceiver;

	public static Fragment newInstance(int type, long goodsId) {
		PinLunFragment fragment = new PinLunFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putLong("goods_id", goodsId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getArguments().getInt("type");
		mGoodsId = getArguments().getLong("goods_id");
		// ShopPinLunActivity sends it after a review was posted
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (mListView != null) {
					mListView.onApplyData();
				}
			}
		};
		getActivity().registerReceiver(mReceiver, new IntentFilter("refresh"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new PinLunListView(getActivity());
		return mListView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}

	class PinLunListView extends LoadingListView<PinLunEntity> {
		private PinLunListModel mModel;

		public PinLunListView(Context context) {
			super(context);
		}

		@Override
		protected boolean enabledLoadNextPage() {
			return true;
		}

		@Override
		protected BaseListModel<PinLunEntity> createMode() {
			if (mModel == null) {
				mModel = new PinLunListModel(null);
				mModel.setParam(mGoodsId, mType);
			}
			return mModel;
		}

		@Override
		protected int getListViewType() {
			return 0;
		}

		@Override
		protected ILayoutView<PinLunEntity> getLayoutView(int position, PinLunEntity t, int itemViewType) {
			return new PinLunItem(mContext);
		}
	}
}
