package com.garleto.near.app.entity;

import com.mlj.framework.data.BaseData;

/** A chat message (chat_list): type 0 text, 1 image URLs, 2 voice, 3 "imgId|lon|lat", 4 paid; userIcon is the sender's pc. */
public class MessageEntity extends BaseData {

	private static final long serialVersionUID = 1L;

	public int type;
	public String content;
	public String time;
	public String userIcon;
}
