package cc.md.near.m.bean;

import android.text.TextUtils;

/** An Alipay answer "resultStatus={...};memo={...};result={...}" ("9000" paid, "8000" being confirmed). */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus=")) {
				resultStatus = getValue(param, "resultStatus");
			} else if (param.startsWith("result=")) {
				result = getValue(param, "result");
			}
		}
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
