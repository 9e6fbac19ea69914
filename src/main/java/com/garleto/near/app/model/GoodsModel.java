package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.parser.ObjectParser;
import com.garleto.near.app.parser.ResultParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

/** Goods (and forum threads): detail and buying. */
public class GoodsModel extends BaseModel<GoodsEntity> {

	public GoodsModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	@Override
	protected IParser<GoodsEntity> getParser() {
		return new ObjectParser<GoodsEntity>(GoodsEntity.class) {
			@Override
			public GoodsEntity parseData(String content) {
				GoodsEntity goods = super.parseData(content);
				if (goods != null) {
					goods.calcDistance();
				}
				return goods;
			}
		};
	}

	/** goods_detail: the goods as one JSON object, its distance from the user's position. */
	public void getGoods(long goodsId, String item, String openurl, Callback<GoodsEntity> callback) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", goodsId);
		params.put("item", item);
		params.put("openurl", openurl);
		doGet(ApiConstant.API_GOODSDETAIL, params, getParser(), new CallbackProxy<GoodsEntity>(this, callback));
	}

	/** goods_buy: orders num of the goods; the parsed data is the new order's id. */
	public void buyGoods(long goodsId, int num, String user, String phone, String addr, String item, String opentxt,
			Callback<String> callback) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", goodsId);
		params.put("num", num);
		params.put("user", user);
		params.put("phone", phone);
		params.put("addr", addr);
		params.put("item", item);
		params.put("opentxt", opentxt);
		doGet(ApiConstant.API_GOODSBUY, params, new ResultParser(), new CallbackProxy<String>(callback));
	}
}
