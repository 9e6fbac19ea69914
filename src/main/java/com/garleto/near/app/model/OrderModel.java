package com.garleto.near.app.model;

import com.garleto.near.app.activity.my.MessageListActivity;
import com.garleto.near.app.activity.my.MessagePostActivity;
import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.OrderEntity;
import com.garleto.near.app.parser.ObjectParser;
import com.garleto.near.app.parser.ResultParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

/** Orders, their chat messages and forum replies. */
public class OrderModel extends BaseModel<OrderEntity> {

	/** The old order message board (MessageListActivity, MessagePostActivity) posts with message_submit. */
	private final boolean mBoard;

	public OrderModel(ITaskContext taskcontext) {
		super(taskcontext);
		mBoard = taskcontext instanceof MessageListActivity || taskcontext instanceof MessagePostActivity;
	}

	@Override
	protected IParser<OrderEntity> getParser() {
		return new ObjectParser<OrderEntity>(OrderEntity.class);
	}

	/** chat_submit (message_submit from the board): a message in the conversation orderId; type 0 text, 1 image id, 2 voice id, 3 "imgId|lon|lat", 4 我已付款. */
	public void postMessage(long orderId, String content, int type, Callback<String> callback) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", orderId);
		params.put("content", content);
		params.put("type", type);
		doGet(mBoard ? ApiConstant.API_MESSAGEPOST : ApiConstant.API_CHATSUBMIT, params, new ResultParser(), new CallbackProxy<String>(callback));
	}

	/** bbs_add: a reply in the forum thread goodsId; type 0 text, 1 text with the image fileId, 2 voice id in content. */
	public void postMessage(long goodsId, String content, String fileId, int type, Callback<String> callback) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", goodsId);
		params.put("content", content);
		params.put("file", fileId);
		params.put("type", type);
		doGet(ApiConstant.FORUMCOMMENT_ADD, params, new ResultParser(), new CallbackProxy<String>(callback));
	}

	/** my_buydetail */
	public void getBuyOrder(long orderId, Callback<OrderEntity> callback) {
		doGet(ApiConstant.API_BUYDETAIL, id(orderId), getParser(), new CallbackProxy<OrderEntity>(this, callback));
	}

	/** my_buyupdate */
	public void cancelOrder(long orderId, Callback<String> callback) {
		doGet(ApiConstant.API_BUYCANCEL, id(orderId), new ResultParser(), new CallbackProxy<String>(callback));
	}

	/** my_saledetail */
	public void getSaleOrder(long orderId, Callback<OrderEntity> callback) {
		doGet(ApiConstant.API_SALEDETAIL, id(orderId), getParser(), new CallbackProxy<OrderEntity>(this, callback));
	}

	/** my_saleupdate: ships the order. */
	public void shipOrder(long orderId, String content, Callback<String> callback) {
		Map<String, Object> params = id(orderId);
		params.put("content", content);
		doGet(ApiConstant.API_SALESHIP, params, new ResultParser(), new CallbackProxy<String>(callback));
	}

	private static Map<String, Object> id(long id) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", id);
		return params;
	}
}
