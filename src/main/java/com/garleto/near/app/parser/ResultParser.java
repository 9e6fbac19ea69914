package com.garleto.near.app.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mlj.framework.data.parser.IParser;

/**
 * Parses an action's reply {"code":1|0,"msg":"..."}: ok when code is 1; the data is msg (the text to show, or the new id
 * or URL the action made), "" when there is none.
 */
public class ResultParser implements IParser<String> {

	private boolean mIsOk;

	@Override
	public String parseData(String content) {
		mIsOk = false;
		try {
			JsonElement element = JsonParser.parseString(content);
			if (!element.isJsonObject()) {
				return null;
			}
			JsonObject object = element.getAsJsonObject();
			JsonElement code = object.get("code");
			JsonElement msg = object.get("msg");
			mIsOk = code != null && code.isJsonPrimitive() && "1".equals(code.getAsString());
			return msg == null || msg.isJsonNull() ? "" : msg.getAsString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public boolean getIsOk() {
		return mIsOk;
	}
}
