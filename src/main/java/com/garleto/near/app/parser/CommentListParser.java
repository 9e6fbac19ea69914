package com.garleto.near.app.parser;

import com.garleto.near.app.entity.ForumEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mlj.framework.data.parser.IParser;

import java.util.ArrayList;

/** The replies of a forum thread (bbs_list, a JSON array); never null: an unreadable answer gives an empty list. */
public class CommentListParser implements IParser<ArrayList<ForumEntity>> {

	private boolean mIsOk;

	@Override
	public ArrayList<ForumEntity> parseData(String content) {
		mIsOk = false;
		try {
			JsonElement element = JsonParser.parseString(content);
			if (element.isJsonArray()) {
				ArrayList<ForumEntity> list = new Gson().fromJson(element, new TypeToken<ArrayList<ForumEntity>>() {}.getType());
				mIsOk = true;
				return list;
			}
		} catch (RuntimeException e) {
		}
		return new ArrayList<ForumEntity>();
	}

	@Override
	public boolean getIsOk() {
		return mIsOk;
	}
}
