package server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home modules' actions on the backend replacement: the "more" texts, share rewards, the partner app's APK. */
public class HomeOps {

	/** The share text: "title,url" (tests may change it). */
	public static String shareText;
	/** The customer-service lines of more&type=sevices (tests may change them). */
	public static String services = "客服电话4008001234;售后服务4008005678";
	/** What one reported share credits the user. */
	public static final BigDecimal SHARE_REWARD = new BigDecimal("0.10");

	static void register() {
		ApiServer.op("more", HomeOps::more);
		ApiServer.op("share_submit", HomeOps::shareSubmit);
	}

	static void seed() {
		String site = ApiServer.site();
		shareText = "附近：发现身边的好东西," + site + "/page/app.html";
		page("app", "附近");
		page("news", "附近资讯");
		page("map", "周边地图");
		page("phone", "便民电话");
		page("help", "使用帮助");
		page("business", "商务合作");
		page("about", "关于附近");
		page("publish", "发布帮助");
		ApiServer.FILES.put("/upload/app/partner.apk", "PK partner app".getBytes(StandardCharsets.UTF_8));
		ApiServer.mod(1801, 0, "推荐给朋友", "分享附近，得奖励", 0, "6", "", "");
		ApiServer.mod(1901, 0, "秒赚", "看网站赚零钱", 0, "5", "", "");
		ApiServer.mod(1405, 1401, "附近优选", "合作应用，点击安装", 0, "2", site + "/upload/app/partner.apk", "");
		ApiServer.module(1405).pack = "com.example.partner/com.example.partner.MainActivity";
	}

	/** A small HTML page served at /page/name.html. */
	static void page(String name, String title) {
		ApiServer.FILES.put("/page/" + name + ".html", ("<html><head><title>" + title + "</title></head><body><h1>"
				+ title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** more&type=...: [{"details":...}], share "title,url", sevices "4-char label + number;...", others a page URL. */
	static Object more(Map<String, String> p) {
		String type = p.getOrDefault("type", "");
		String details;
		if ("share".equals(type)) {
			details = shareText;
		} else if ("sevices".equals(type)) {
			details = services;
		} else if (ApiServer.FILES.containsKey("/page/" + type + ".html")) {
			details = ApiServer.site() + "/page/" + type + ".html";
		} else {
			throw new ApiServer.Fail("unknown type");
		}
		Map<String, String> m = new LinkedHashMap<>();
		m.put("details", details);
		return List.of(m);
	}

	/** share_submit&id=0&key=platform: credits the user for a completed share. */
	static Object shareSubmit(Map<String, String> p) {
		User u = ApiServer.caller(p);
		u.credit("分享奖励", SHARE_REWARD);
		return ApiServer.ok("分享到" + p.getOrDefault("key", "") + "成功，奖励" + SHARE_REWARD + "元");
	}
}
