package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.parser.ListParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** My published goods (my_publishlist), of a category (item) and type when given. */
public class PublishListModel extends BaseListModel<GoodsEntity> {

	private String mItem;
	private String mType;

	public PublishListModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	public void setParam(String item, String type) {
		mItem = item;
		mType = type;
	}

	@Override
	protected IParser<ArrayList<GoodsEntity>> getParser() {
		return new ListParser<GoodsEntity>(GoodsEntity.class);
	}

	@Override
	protected void onRequest(int pageIndex, com.mlj.framework.data.model.BaseListModel.CallbackProxy<GoodsEntity> proxy) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("item", mItem);
		params.put("type", mType);
		doGet(ApiConstant.API_PUBLISHLIST, params, pageIndex, proxy);
	}
}
