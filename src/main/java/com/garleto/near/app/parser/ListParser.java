package com.garleto.near.app.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mlj.framework.data.parser.IParser;

import java.util.ArrayList;

/** Parses a list reply, a JSON array of entities (gson, field names = JSON keys); anything else is not ok and gives null. */
public class ListParser<T> implements IParser<ArrayList<T>> {

	private final Class<T> mType;
	private boolean mIsOk;

	public ListParser(Class<T> type) {
		mType = type;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ArrayList<T> parseData(String content) {
		mIsOk = false;
		try {
			JsonElement element = JsonParser.parseString(content);
			if (!element.isJsonArray()) {
				return null;
			}
			ArrayList<T> list = (ArrayList<T>) new Gson().fromJson(element, TypeToken.getParameterized(ArrayList.class, mType).getType());
			mIsOk = list != null;
			return list;
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public boolean getIsOk() {
		return mIsOk;
	}
}
