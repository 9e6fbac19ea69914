package com.garleto.near.app.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mlj.framework.data.parser.IParser;

/**
 * Parses a reply that is one JSON object with the entity's fields at top level (gson, field names = JSON keys).
 * Ok when the body is an object without a "code" other than 1; an error reply {"code":0,"msg":"..."} gives null.
 */
public class ObjectParser<T> implements IParser<T> {

	private final Class<T> mType;
	private boolean mIsOk;

	public ObjectParser(Class<T> type) {
		mType = type;
	}

	@Override
	public T parseData(String content) {
		mIsOk = false;
		try {
			JsonElement element = JsonParser.parseString(content);
			if (!element.isJsonObject()) {
				return null;
			}
			JsonObject object = element.getAsJsonObject();
			JsonElement code = object.get("code");
			if (code != null && !(code.isJsonPrimitive() && "1".equals(code.getAsString()))) {
				return null;
			}
			T data = new Gson().fromJson(object, mType);
			mIsOk = data != null;
			return data;
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public boolean getIsOk() {
		return mIsOk;
	}
}
