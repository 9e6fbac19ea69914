package com.garleto.near.app.entity;

import com.mlj.framework.data.BaseData;

/** A reply under a forum thread (bbs_list); image is a comma list of URLs; type 0 text, 1 picture, 2 voice (comment is its URL). */
public class ForumEntity extends BaseData {

	private static final long serialVersionUID = 1L;

	public String name;
	public String comment;
	public String image;
	public String time;
	public int type;
}
