package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.parser.ListParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** 商品列表: goods_list (goods_type 0, id = module), relative_goods_list (1, id = goods) or his_goods_list (2, id = goods). */
public class GoodsListModel extends BaseListModel<GoodsEntity> {

	private int mGoodsType;
	private long mGoodsId;
	private String mItem;
	private String mOpenurl;
	private String mOpentxt;

	public GoodsListModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	public void setParam(int goodsType, long goodsId, String item, String openurl, String opentxt) {
		mGoodsType = goodsType;
		mGoodsId = goodsId;
		mItem = item;
		mOpenurl = openurl;
		mOpentxt = opentxt;
	}

	@Override
	protected IParser<ArrayList<GoodsEntity>> getParser() {
		return new ListParser<GoodsEntity>(GoodsEntity.class) {
			@Override
			public ArrayList<GoodsEntity> parseData(String content) {
				ArrayList<GoodsEntity> list = super.parseData(content);
				if (list != null) {
					for (GoodsEntity goods : list) {
						goods.calcDistance();
					}
				}
				return list;
			}
		};
	}

	@Override
	protected void onRequest(int pageIndex, com.mlj.framework.data.model.BaseListModel.CallbackProxy<GoodsEntity> proxy) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", mGoodsId);
		params.put("item", mItem);
		params.put("openurl", mOpenurl);
		params.put("opentxt", mOpentxt);
		String op = mGoodsType == 1 ? ApiConstant.API_RELATIVEGOODSLIST
				: mGoodsType == 2 ? ApiConstant.API_HISGOODSLIST : ApiConstant.API_GOODSLIST;
		doGet(op, params, pageIndex, proxy);
	}
}
