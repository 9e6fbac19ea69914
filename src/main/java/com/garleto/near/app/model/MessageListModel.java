package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.MessageEntity;
import com.garleto.near.app.parser.ListParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The messages of an order (message_list). */
public class MessageListModel extends BaseListModel<MessageEntity> {

	private long mOrderId;

	public MessageListModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	public void setParam(long orderId) {
		mOrderId = orderId;
	}

	@Override
	protected IParser<ArrayList<MessageEntity>> getParser() {
		return new ListParser<MessageEntity>(MessageEntity.class);
	}

	@Override
	protected void onRequest(int pageIndex, com.mlj.framework.data.model.BaseListModel.CallbackProxy<MessageEntity> proxy) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", mOrderId);
		doGet(ApiConstant.API_MESSAGELIST, params, pageIndex, proxy);
	}
}
