package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishing on the backend replacement: publish_item (the categories: the modules listing goods or threads),
 * publish_type (a category's seeded sub-types) and publish_content (new goods, or a thread in a forum module, owned by
 * the caller). Uploaded files are referred to by id (the last path segment without its extension); url(id) resolves one.
 */
public class PublishOps {

	/** The sub-types of each category (module id). */
	static final Map<Integer, List<String>> TYPES = new LinkedHashMap<>();

	static void register() {
		ApiServer.op("publish_item", PublishOps::items);
		ApiServer.op("publish_type", p -> {
			List<Map<String, String>> l = new ArrayList<>();
			for (String name : TYPES.getOrDefault(ApiServer.intParam(p, "id", 0), List.of())) {
				l.add(Map.of("name", name));
			}
			return GoodsOps.page(p, l);
		});
		ApiServer.op("publish_content", PublishOps::publish);
	}

	static void seed() {
		TYPES.put(1166, List.of("手工艺品", "农副产品", "其他"));
		TYPES.put(1201, List.of("数码", "家具家电", "图书", "自行车"));
		TYPES.put(1301, List.of("闲聊", "求助", "活动"));
		TYPES.put(1402, List.of("保洁", "保姆", "搬家"));
		TYPES.put(1403, List.of("新闻", "话题"));
	}

	/** publish_item: every module opening a goods list (opentype 3), as the app's PublishItemEntity. */
	static Object items(Map<String, String> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Module m : ApiServer.MODULES.values()) {
			if ("3".equals(m.opentype)) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("id", m.i);
				item.put("name", m.name);
				item.put("type", m.openurl);
				item.put("pic", m.image);
				item.put("details", m.details);
				item.put("opentype", m.opentypetxt);
				l.add(item);
			}
		}
		return GoodsOps.page(p, l);
	}

	/** Whether the module lists forum threads (K5, or openurl 21/31 in a sub-list). */
	public static boolean forum(Module m) {
		return m.opentypetxt.contains("K5") || "21".equals(m.openurl) || "31".equals(m.openurl);
	}

	/** The URL of the uploaded file id, null when there is none. */
	public static String url(String id) {
		for (String path : ApiServer.FILES.keySet()) {
			String last = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/upload/") && last.lastIndexOf('.') > 0 && last.substring(0, last.lastIndexOf('.')).equals(id)) {
				return ApiServer.site() + path;
			}
		}
		return null;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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

	/**
	 * publish_content: title, item (the module's name), type, jianjie, price, price2, num, phone, addr, content, lon_s,
	 * lat_s (origin), lon_g, lat_g (the goods), pic (uploaded ids joined by ","), adimage, adurl. A thread's name and user
	 * are its author, its pic all its pictures joined by ",".
	 */
	static Object publish(Map<String, String> p) {
		User u = ApiServer.caller(p);
		String title = p.getOrDefault("title", "").trim();
		if (title.isEmpty()) {
			throw new ApiServer.Fail("请输入标题");
		}
		Module module = null;
		for (Module m : ApiServer.MODULES.values()) {
			if (m.name.equals(p.get("item")) && "3".equals(m.opentype)) {
				module = m;
			}
		}
		if (module == null) {
			throw new ApiServer.Fail("没有这个分类");
		}
		List<String> pics = new ArrayList<>();
		for (String id : p.getOrDefault("pic", "").split(",")) {
			if (!id.trim().isEmpty()) {
				String url = url(id.trim());
				if (url == null) {
					throw new ApiServer.Fail("图片不存在");
				}
				pics.add(url);
			}
		}
		Goods g = GoodsOps.add(module.i, u.pc, title, p.getOrDefault("content", ""), (float) number(p, "price", 0), (int) number(p, "num", 1),
				number(p, "lat_g", 0), number(p, "lon_g", 0), 0);
		g.pics = pics.toArray(new String[0]);
		g.pic = pics.isEmpty() ? "" : pics.get(0);
		g.type = p.getOrDefault("type", "");
		g.jianjie = p.getOrDefault("jianjie", "").isEmpty() ? g.jianjie : p.get("jianjie");
		g.price2 = (float) number(p, "price2", 0);
		g.phone = p.getOrDefault("phone", "");
		g.addr = p.getOrDefault("addr", "");
		g.lat_s = number(p, "lat_s", 0);
		g.lon_s = number(p, "lon_s", 0);
		g.adimage = p.getOrDefault("adimage", "");
		g.adurl = p.getOrDefault("adurl", "");
		g.user = u.name;
		g.time = now();
		if (forum(module)) {
			g.name = u.name;
			g.pic = String.join(",", pics);
		}
		return ApiServer.ok("发布成功");
	}
}
