package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.PinLunEntity;
import com.garleto.near.app.parser.ListParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** 商品评论: comment_list of a goods, type 0 全部, 1 好评, 2 中评, 3 差评, 4 有图. */
public class PinLunListModel extends BaseListModel<PinLunEntity> {

	private long mGoodsId;
	private int mType;

	public PinLunListModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	public void setParam(long goodsId, int type) {
		mGoodsId = goodsId;
		mType = type;
	}

	@Override
	protected IParser<ArrayList<PinLunEntity>> getParser() {
		return new ListParser<PinLunEntity>(PinLunEntity.class);
	}

	@Override
	protected void onRequest(int pageIndex, com.mlj.framework.data.model.BaseListModel.CallbackProxy<PinLunEntity> proxy) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", mGoodsId);
		params.put("type", mType);
		doGet(ApiConstant.GOOD_COMMENT, params, pageIndex, proxy);
	}
}
