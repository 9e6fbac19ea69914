package com.garleto.near.app.model;

import com.garleto.near.app.entity.ForumEntity;
import com.garleto.near.app.parser.CommentListParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;

import java.util.ArrayList;

/** The replies of a forum thread (bbs_list); ForumFragment reads them through CommentListParser itself. */
public class CommentModel extends BaseModel<ArrayList<ForumEntity>> {

	public CommentModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	@Override
	protected IParser<ArrayList<ForumEntity>> getParser() {
		return new CommentListParser();
	}
}
