package com.garleto.near.app.entity;

import com.mlj.framework.data.BaseData;

/** A publish sub-type ("类型", publish_type); selected is local. */
public class PublishTypeEntity extends BaseData {

	private static final long serialVersionUID = 1L;

	public String name;
	public boolean selected;
}
