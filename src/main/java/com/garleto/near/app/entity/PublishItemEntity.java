package com.garleto.near.app.entity;

import com.mlj.framework.data.BaseData;

/** A publish category ("名称", publish_item). */
public class PublishItemEntity extends BaseData {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public String type;
	public String pic;
	public String details;
	public String opentype;
}
