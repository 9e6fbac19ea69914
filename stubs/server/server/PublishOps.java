package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Publishing on the backend replacement: publish_content makes goods (or a forum thread) owned by the caller. */
public class PublishOps {

	static void register() {
		ApiServer.op("publish_content", PublishOps::publish);
	}

	/**
	 * publish_content: title, item (the module's name), type, jianjie, opentxt, price, price2, num, phone, addr, content,
	 * lon_s/lat_s (origin), lon_g/lat_g (the goods), pic (uploaded picture ids, each followed by ","), adimage, adurl.
	 */
	static Object publish(Map<String, String> p) {
		User u = ApiServer.caller(p);
		String title = p.getOrDefault("title", "").trim();
		if (title.isEmpty()) {
			throw new ApiServer.Fail("请输入标题");
		}
		Module m = null;
		for (Module each : ApiServer.MODULES.values()) {
			if (m == null && each.name.equals(p.get("item"))) {
				m = each;
			}
		}
		if (m == null) {
			throw new ApiServer.Fail("没有这个分类");
		}
		Goods g = GoodsOps.add(m.i, u.pc, title, p.getOrDefault("content", ""), (float) number(p, "price", 0), (int) number(p, "num", 1),
				number(p, "lat_g", 0), number(p, "lon_g", 0), 0);
		g.price2 = (float) number(p, "price2", 0);
		g.jianjie = p.getOrDefault("jianjie", "");
		g.type = p.getOrDefault("type", "");
		g.user = u.name;
		g.phone = p.getOrDefault("phone", "");
		g.addr = p.getOrDefault("addr", "");
		g.lat_s = number(p, "lat_s", 0);
		g.lon_s = number(p, "lon_s", 0);
		g.adimage = p.getOrDefault("adimage", "");
		g.adurl = p.getOrDefault("adurl", "");
		g.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		g.pics = pictures(p.getOrDefault("pic", "")).toArray(new String[0]);
		g.pic = g.pics.length > 0 ? g.pics[0] : "";
		return ApiServer.ok("发布成功");
	}

	/** The URLs of the uploaded files named by the ids ("a1,a2,"), unknown and empty ids left out. */
	static List<String> pictures(String ids) {
		List<String> urls = new ArrayList<>();
		for (String id : ids.split(",")) {
			for (String path : ApiServer.FILES.keySet()) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				if (path.startsWith("/upload/") && name.lastIndexOf('.') > 0 && name.substring(0, name.lastIndexOf('.')).equals(id.trim())) {
					urls.add(ApiServer.site() + path);
					break;
				}
			}
		}
		return urls;
	}

	/** A number parameter: def when empty; a wrong number fails. */
	static double number(Map<String, String> p, String k, double def) {
		String s = p.getOrDefault(k, "").trim();
		try {
			return s.isEmpty() ? def : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new ApiServer.Fail("请输入正确的数字：" + s);
		}
	}
}
