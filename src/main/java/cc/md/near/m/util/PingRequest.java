package cc.md.near.m.util;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Builds the requests to ApiConstant.API_BASE from "op&k=v" strings; the user is the device (pc). */
public class PingRequest {

	public static String deviceId;

	/** The request for RootActivity.httpGet: the full URL under "url", the cache key under "key". */
	public static Map<String, String> con(String query, String key) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", con_str(query, key));
		map.put("key", key);
		return map;
	}

	public static String con2(String query, String key) {
		return con_str(query, key);
	}

	/** API_BASE?get=op&k=v...&pc=..., each value UTF-8 percent-encoded. */
	public static String con_str(String query, String key) {
		StringBuilder url = new StringBuilder(ApiConstant.API_BASE).append("?get=");
		String[] parts = query.split("&");
		url.append(encode(parts[0]));
		for (int n = 1; n < parts.length; n++) {
			int eq = parts[n].indexOf('=');
			if (eq < 0) {
				url.append('&').append(encode(parts[n]));
			} else {
				url.append('&').append(parts[n], 0, eq + 1).append(encode(parts[n].substring(eq + 1)));
			}
		}
		return url.append("&pc=").append(encode(StringUtils.getParamPc())).toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
