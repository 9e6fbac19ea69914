package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.ForumEntity;
import com.garleto.near.app.parser.CommentListParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The comments of goods (comment_list, all grades), paged; ForumFragment reads a thread's replies itself. */
public class CommentModel extends BaseListModel<ForumEntity> {

	private long mGoodsId;

	public CommentModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	public void setParam(long goodsId) {
		mGoodsId = goodsId;
	}

	@Override
	protected IParser<ArrayList<ForumEntity>> getParser() {
		return new CommentListParser();
	}

	@Override
	protected void onRequest(int pageIndex, com.mlj.framework.data.model.BaseListModel.CallbackProxy<ForumEntity> proxy) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", mGoodsId);
		params.put("type", 0);
		doGet(ApiConstant.GOOD_COMMENT, params, pageIndex, proxy);
	}
}
