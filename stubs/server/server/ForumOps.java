package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reviews and forum replies on the backend replacement. Reviews of goods: pinglun_add (grade 1 好评, 2 中评, 3 差评,
 * an optional picture URL) and comment_list (type 0 all, 1-3 by grade, 4 with a picture). Replies in a thread (goods
 * of a forum module): bbs_add (type 0 text, 1 text with the uploaded picture id "file", 2 the uploaded voice id in
 * "content"; raises the thread's reply count) and bbs_list. Lists are newest first.
 */
public class ForumOps {

	/** A review as the app reads it (PinLunEntity). */
	public static class Review {
		public String name, time, comment, image;
		public transient long goods;
		public transient int type;
	}

	/** A reply as the app reads it (ForumEntity): image a comma list of URLs, a voice reply's comment its URL. */
	public static class Reply {
		public String name, comment, image = "", time;
		public int type;
		public transient long thread;
	}

	public static final List<Review> REVIEWS = new ArrayList<>();
	public static final List<Reply> REPLIES = new ArrayList<>();

	static void register() {
		ApiServer.op("pinglun_add", ForumOps::review);
		ApiServer.op("comment_list", p -> {
			long id = GoodsOps.goods(p).id;
			int type = ApiServer.intParam(p, "type", 0);
			List<Review> l = new ArrayList<>();
			for (Review r : REVIEWS) {
				if (r.goods == id && (type == 0 || r.type == type || type == 4 && !r.image.isEmpty())) {
					l.add(0, r);
				}
			}
			return GoodsOps.page(p, l);
		});
		ApiServer.op("bbs_add", ForumOps::reply);
		ApiServer.op("bbs_list", p -> {
			long id = GoodsOps.goods(p).id;
			List<Reply> l = new ArrayList<>();
			for (Reply r : REPLIES) {
				if (r.thread == id) {
					l.add(0, r);
				}
			}
			return GoodsOps.page(p, l);
		});
	}

	static void seed() {
		String site = ApiServer.site();
		ApiServer.FILES.put("/upload/comment/seed1.png", ApiServer.PNG);
		String time = "2026-12-02 09:30:00";
		review(5001, "邻居小王", 1, "竹篮编得很精致，装水果正合适，老人家手艺真好。", site + "/upload/comment/seed1.png", time);
		review(5001, "李阿姨", 2, "东西不错，就是比想象的小了一点，价格还算公道。", "", time);
		review(5003, "骑行爱好者", 3, "车况没有描述的那么好，刹车需要重新调整一下。", "", time);
		Goods hike = GoodsOps.add(1301, "SELLER1", "周末一起去爬山吗？", "周六早上八点小区门口集合，去附近的青山，欢迎报名。", 0, 0,
				31.2304, 121.4737, 2);
		Goods help = GoodsOps.add(1403, "SELLER2", "哪里有修自行车的？", "车胎破了，附近有没有靠谱的修车铺？", 0, 0, 31.2281, 121.4801, 0);
		for (Goods g : List.of(hike, help)) {
			g.name = g.user;
			g.pic = String.join(",", g.pics);
			g.type = "闲聊";
		}
		String[] replies = { "算我一个！", "几点回来？", "带小孩可以吗？", "我带水和零食。", "下雨还去吗？", "报名+1", "路线发一下" };
		for (String text : replies) {
			reply(hike.id, "邻居", 0, text, "");
		}
		reply(help.id, "热心人", 0, "菜市场门口有一家，师傅很实在。", "");
	}

	/** Adds a review of goods. */
	public static void review(long goods, String name, int type, String comment, String image, String time) {
		Review r = new Review();
		r.goods = goods;
		r.name = name;
		r.type = type;
		r.comment = comment;
		r.image = image;
		r.time = time;
		REVIEWS.add(r);
	}

	/** Adds a reply in the thread. */
	public static Reply reply(long thread, String name, int type, String comment, String image) {
		Reply r = new Reply();
		r.thread = thread;
		r.name = name;
		r.type = type;
		r.comment = comment;
		r.image = image;
		r.time = PublishOps.now();
		REPLIES.add(r);
		Goods g = GoodsOps.GOODS.get(thread);
		g.bbsnum = String.valueOf(Integer.parseInt(g.bbsnum) + 1);
		return r;
	}

	/** pinglun_add&id=&type=1..3&image=&content=: a review of the goods by the caller. */
	static Object review(Map<String, String> p) {
		User u = ApiServer.caller(p);
		Goods g = GoodsOps.goods(p);
		int type = ApiServer.intParam(p, "type", 0);
		String content = p.getOrDefault("content", "").trim();
		if (type < 1 || type > 3) {
			throw new ApiServer.Fail("请选择评价");
		}
		if (content.isEmpty()) {
			throw new ApiServer.Fail("请输入评论内容！");
		}
		review(g.id, u.name, type, content, p.getOrDefault("image", ""), PublishOps.now());
		return ApiServer.ok("评论成功");
	}

	/** bbs_add&id=&content=&file=&type=: a reply by the caller. */
	static Object reply(Map<String, String> p) {
		User u = ApiServer.caller(p);
		Goods g = GoodsOps.goods(p);
		int type = ApiServer.intParam(p, "type", 0);
		String content = p.getOrDefault("content", "").trim();
		if (type == 0 && content.isEmpty()) {
			throw new ApiServer.Fail("请输入留言内容");
		}
		String file = type == 1 ? PublishOps.url(p.getOrDefault("file", "")) : type == 2 ? PublishOps.url(content) : "";
		if (file == null || type < 0 || type > 2) {
			throw new ApiServer.Fail("文件不存在");
		}
		reply(g.id, u.name, type, type == 2 ? file : content, type == 1 ? file : "");
		return ApiServer.ok("发送成功");
	}
}
