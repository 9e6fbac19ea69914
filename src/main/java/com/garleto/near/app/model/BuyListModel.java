package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.OrderEntity;
import com.garleto.near.app.parser.ListParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** My buy orders (my_message): status 0 未发货, 1 已发货, 2 未付款, 3 all. */
public class BuyListModel extends BaseListModel<OrderEntity> {

	private int mStatus;

	public BuyListModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	public void setParam(int status) {
		mStatus = status;
	}

	@Override
	protected IParser<ArrayList<OrderEntity>> getParser() {
		return new ListParser<OrderEntity>(OrderEntity.class);
	}

	@Override
	protected void onRequest(int pageIndex, com.mlj.framework.data.model.BaseListModel.CallbackProxy<OrderEntity> proxy) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("status", mStatus);
		doGet(op(), params, pageIndex, proxy);
	}

	protected String op() {
		return ApiConstant.API_BUYLIST;
	}
}
