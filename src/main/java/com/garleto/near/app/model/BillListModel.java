package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.BillEntity;
import com.garleto.near.app.parser.ListParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** My bills (my_billlist): type 0 支出, 1 收入, 2 all. */
public class BillListModel extends BaseListModel<BillEntity> {

	private int mType;

	public BillListModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	public void setParam(int type) {
		mType = type;
	}

	@Override
	protected IParser<ArrayList<BillEntity>> getParser() {
		return new ListParser<BillEntity>(BillEntity.class);
	}

	@Override
	protected void onRequest(int pageIndex, com.mlj.framework.data.model.BaseListModel.CallbackProxy<BillEntity> proxy) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("type", mType);
		doGet(ApiConstant.API_BILLLIST, params, pageIndex, proxy);
	}
}
