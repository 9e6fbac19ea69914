package com.garleto.near.app.entity;

import com.mlj.framework.data.BaseData;

/** A bill row (my_billlist): type 0 支出, 1 收入. */
public class BillEntity extends BaseData {

	private static final long serialVersionUID = 1L;

	public long id;
	public String title;
	public String money;
	public int type;
	public String time;
}
