package server;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My published goods on the backend replacement: my_publishlist (only the caller's, by category and type, paged),
 * my_publishdelete and my_publishupdate (only the caller's own goods), my_publishad / my_publishadlist (the
 * promotion settings of one of my goods; a goods promoted with sign=1 is listed as a 秒赚 task).
 */
public class MyPublishOps {

	/** The promotion settings by goods id, as my_publishad sent them. */
	static final Map<Long, Map<String, Object>> ADS = new HashMap<>();

	static void register() {
		ApiServer.op("my_publishlist", p -> {
			String pc = ApiServer.caller(p).pc, item = p.getOrDefault("item", ""), type = p.getOrDefault("type", "");
			return GoodsOps.page(p, GoodsOps.list(p, g -> g.owner.equals(pc) && (item.isEmpty() || item.equals(g.item))
					&& (type.isEmpty() || type.equals(g.type))));
		});
		ApiServer.op("my_publishdelete", p -> {
			Goods g = own(p);
			GoodsOps.GOODS.remove(g.id);
			MiaoZhuanOps.promote(g, false, "");
			return ApiServer.ok("删除商品成功");
		});
		ApiServer.op("my_publishupdate", MyPublishOps::update);
		ApiServer.op("my_publishad", MyPublishOps::ad);
		ApiServer.op("my_publishadlist", p -> {
			Map<String, Object> ad = ADS.get(own(p).id);
			List<Object> l = new ArrayList<>();
			if (ad != null) {
				l.add(ad);
			}
			return l;
		});
	}

	/** The goods of an id (null when there is none), for tests. */
	public static Goods goods(long id) {
		synchronized (ApiServer.LOCK) {
			return GoodsOps.GOODS.get(id);
		}
	}

	/** The goods of p's id when the caller owns it. */
	static Goods own(Map<String, String> p) {
		Goods g = GoodsOps.goods(p);
		if (!g.owner.equals(ApiServer.caller(p).pc)) {
			throw new ApiServer.Fail("这不是您发布的商品");
		}
		return g;
	}

	/** my_publishupdate&id=&title=&item=&type=&jianjie=&price=&price2=&num=&phone=&addr=&content=&lon_s=...&pic=ids */
	static Object update(Map<String, String> p) {
		Goods g = own(p);
		g.title = g.name = p.getOrDefault("title", g.title);
		g.item = g.type1 = p.getOrDefault("item", g.item);
		g.type = p.getOrDefault("type", g.type);
		g.jianjie = p.getOrDefault("jianjie", g.jianjie);
		g.price = Float.parseFloat(p.getOrDefault("price", "" + g.price));
		g.price2 = Float.parseFloat(p.getOrDefault("price2", "" + g.price2));
		g.num = ApiServer.intParam(p, "num", g.num);
		g.phone = p.getOrDefault("phone", g.phone);
		g.addr = p.getOrDefault("addr", g.addr);
		g.content = p.getOrDefault("content", g.content);
		g.lon_s = Double.parseDouble(p.getOrDefault("lon_s", "" + g.lon_s));
		g.lat_s = Double.parseDouble(p.getOrDefault("lat_s", "" + g.lat_s));
		g.lon_g = Double.parseDouble(p.getOrDefault("lon_g", "" + g.lon_g));
		g.lat_g = Double.parseDouble(p.getOrDefault("lat_g", "" + g.lat_g));
		// picture ids: the file names (without extension) of goods pictures on this server
		List<String> pics = new ArrayList<>();
		for (String id : p.getOrDefault("pic", "").split(",")) {
			for (String path : ApiServer.FILES.keySet()) {
				if (!id.isEmpty() && path.startsWith("/upload/goods/" + id + ".")) {
					pics.add(ApiServer.site() + path);
				}
			}
		}
		g.pics = pics.toArray(new String[0]);
		g.pic = pics.isEmpty() ? "" : g.pics[0];
		return ApiServer.ok("修改成功");
	}

	/**
	 * my_publishad&id=&sign=0|1&key=&distance=&apkaddress=&apkpackage=&sign1=0|1: saved as my_publishadlist answers it
	 * (values URL-encoded: the app decodes them). The app locks the app's address and package once saved and sends
	 * them empty while the promotion is off: a saved one is kept then.
	 */
	static Object ad(Map<String, String> p) throws Exception {
		Goods g = own(p);
		Map<String, Object> ad = ADS.computeIfAbsent(g.id, id -> new LinkedHashMap<>());
		ad.put("sign", "1".equals(p.get("sign")));
		ad.put("key", URLEncoder.encode(p.getOrDefault("key", ""), StandardCharsets.UTF_8));
		ad.put("distance", p.getOrDefault("distance", ""));
		for (String k : new String[] { "apkaddress", "apkpackage" }) {
			if (!p.getOrDefault(k, "").isEmpty() || !ad.containsKey(k)) {
				ad.put(k, URLEncoder.encode(p.getOrDefault(k, ""), StandardCharsets.UTF_8));
			}
		}
		ad.put("sign1", "1".equals(p.get("sign1")));
		MiaoZhuanOps.promote(g, (Boolean) ad.get("sign"),
				URLDecoder.decode((String) ad.get("apkaddress"), StandardCharsets.UTF_8));
		return ApiServer.ok("提交成功！");
	}
}
