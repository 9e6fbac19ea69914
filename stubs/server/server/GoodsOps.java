package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Goods on the backend replacement: the paged lists, the detail and likes (once per user and goods). */
public class GoodsOps {

	public static final Map<Long, Goods> GOODS = new LinkedHashMap<>();
	/** "pc/goods id" of every like. */
	static final Set<String> LIKES = new HashSet<>();
	static long nextId = 5001;

	static void register() {
		ApiServer.op("goods_list", p -> page(p, list(p, g -> g.module == ApiServer.intParam(p, "id", 0))));
		ApiServer.op("relative_goods_list", p -> {
			Goods of = goods(p);
			return page(p, list(p, g -> g.module == of.module && g.id != of.id));
		});
		ApiServer.op("his_goods_list", p -> {
			Goods of = goods(p);
			return page(p, list(p, g -> g.owner.equals(of.owner) && g.id != of.id));
		});
		ApiServer.op("goods_detail", GoodsOps::goods);
		ApiServer.op("zan", GoodsOps::zan);
	}

	static void seed() {
		String seller = "SELLER1", other = "SELLER2";
		add(1166, seller, "手工编织竹篮", "家里老人手工编的竹篮，结实耐用。", 35, 5, 31.2304, 121.4737, 2);
		add(1166, other, "自家种的有机蔬菜", "每天早上现摘，送货上门。", 12, 50, 31.2281, 121.4801, 1);
		add(1201, seller, "九成新自行车", "骑了半年，车况很好，附近自提。", 260, 1, 31.2310, 121.4690, 3);
		add(1201, other, "儿童绘本一套", "二十本，适合三到六岁。", 80, 2, 31.2250, 121.4750, 1);
		add(1201, seller, "电饭煲", "容量四升，搬家转让。", 90, 1, 31.2320, 121.4710, 1);
		add(1402, other, "日常保洁", "两小时起约，自带工具。", 50, 10, 31.2290, 121.4730, 1);
		ApiServer.mod(1406, 1401, "附近商家", "本地商家的网页", 0, "3", "14", "K2");
		add(1406, other, "街角咖啡店", ApiServer.site() + "/page/news.html", 0, 0, 31.2300, 121.4740, 1);
		ApiServer.mod(1167, 0, "附近的人", "和身边的人直接聊聊", 0, "3", "15", "K6|K1");
		add(1167, seller, "周末约球", "找附近的羽毛球球友。", 0, 0, 31.2295, 121.4760, 1);
		add(1167, other, "一起遛狗", "傍晚在公园遛狗，欢迎同行。", 0, 0, 31.2288, 121.4722, 1);
	}

	/** Adds goods with pictures served by this server; answers it. */
	public static Goods add(int module, String owner, String title, String content, float price, int num,
			double lat, double lon, int pictures) {
		synchronized (ApiServer.LOCK) {
			Goods g = new Goods();
			g.id = nextId++;
			g.module = module;
			g.owner = owner;
			g.title = g.name = title;
			g.content = content;
			g.jianjie = content.length() > 12 ? content.substring(0, 12) : content;
			g.price = price;
			g.price2 = Math.round(price * 1.5f);
			g.num = num;
			Module m = ApiServer.module(module);
			g.type1 = g.item = m == null ? "" : m.name;
			g.type = "出售";
			g.user = "卖家" + owner.substring(owner.length() - 1);
			g.time = "2026-12-01 10:00";
			g.buttontxt = "立即购买";
			g.lat_g = g.lat_s = lat;
			g.lon_g = g.lon_s = lon;
			g.pics = new String[pictures];
			for (int n = 0; n < pictures; n++) {
				String path = "/upload/goods/" + g.id + "_" + n + ".png";
				ApiServer.FILES.put(path, ApiServer.PNG);
				g.pics[n] = ApiServer.site() + path;
			}
			g.pic = pictures > 0 ? g.pics[0] : "";
			GOODS.put(g.id, g);
			return g;
		}
	}

	/** Every goods, oldest first. */
	public static List<Goods> all() {
		synchronized (ApiServer.LOCK) {
			return new ArrayList<>(GOODS.values());
		}
	}

	interface Filter {
		boolean keep(Goods g);
	}

	/** The goods passing the filter, newest first. */
	static List<Goods> list(Map<String, String> p, Filter filter) {
		List<Goods> l = new ArrayList<>();
		for (Goods g : GOODS.values()) {
			if (filter.keep(g)) {
				l.add(0, g);
			}
		}
		return l;
	}

	/** One page: pageindex from 1, pagecount rows (10 by default). */
	static <T> List<T> page(Map<String, String> p, List<T> all) {
		int count = ApiServer.intParam(p, "pagecount", 10);
		int from = (ApiServer.intParam(p, "pageindex", 1) - 1) * count;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + count));
	}

	/** goods_detail&id=: the goods. */
	static Goods goods(Map<String, String> p) {
		Goods g = GOODS.get((long) ApiServer.intParam(p, "id", 0));
		if (g == null) {
			throw new ApiServer.Fail("没有这个商品");
		}
		return g;
	}

	/** zan&id=: a like, once per user and goods. */
	static Object zan(Map<String, String> p) {
		User u = ApiServer.caller(p);
		Goods g = goods(p);
		if (!LIKES.add(u.pc + "/" + g.id)) {
			return ApiServer.fail("您已经赞过了");
		}
		g.star++;
		return ApiServer.ok("点赞成功");
	}
}
