package com.garleto.near.app.entity;

import com.mlj.framework.data.BaseData;

/** A review of a shop (comment_list); image is a URL, "0" or "" when there is none. */
public class PinLunEntity extends BaseData {

	private static final long serialVersionUID = 1L;

	public String name;
	public String time;
	public String comment;
	public String image;
}
