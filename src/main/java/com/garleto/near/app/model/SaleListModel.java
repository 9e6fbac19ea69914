package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.mlj.framework.net.ITaskContext;

/** My sale orders (my_salelist): the same orders list as my purchases, from the seller's side. */
public class SaleListModel extends BuyListModel {

	public SaleListModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	@Override
	protected String op() {
		return ApiConstant.API_SALELIST;
	}
}
