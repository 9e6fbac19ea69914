package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Orders.Conversation;
import server.Orders.Message;
import server.Orders.Order;

/**
 * Buying and the chats on the backend replacement: goods_buy (an order, status 2 unpaid; with K1 only a direct chat
 * with the owner), chat_submit / chat_list (a conversation's messages; id 0 = the caller's customer-service chat),
 * chat_service, liao (the direct chat about goods) and the static map image the chats upload (/staticimage).
 * A type-4 message on an order pays it from the buyer's balance to the seller's.
 */
public class ChatOps {

	static void seed() {
		ApiServer.FILES.put("/staticimage", ApiServer.PNG);
	}

	static void register() {
		ApiServer.op("goods_buy", ChatOps::buy);
		ApiServer.op("chat_submit", ChatOps::submit);
		ApiServer.op("chat_list", ChatOps::list);
		ApiServer.op("chat_service", p -> code(String.valueOf(service(ApiServer.caller(p).pc).id), ""));
		ApiServer.op("liao", p -> {
			Goods g = GoodsOps.GOODS.get((long) ApiServer.intParam(p, "id", 0));
			String pc = ApiServer.caller(p).pc;
			return g == null ? code("", "没有这个商品") : pc.equals(g.owner) ? code("", "这是您自己发布的")
					: code(String.valueOf(direct(pc, g).id), "");
		});
	}

	/** {"code":"<conversation id>","msg":msg}: these two answers carry the id in code (no id: failed). */
	static Object code(String id, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", id);
		m.put("msg", msg);
		return m;
	}

	/** goods_buy&id=&num=&user=&phone=&addr=&item=&opentxt=: the new order's id (K1: the direct chat's id). */
	static Object buy(Map<String, String> p) {
		User u = ApiServer.caller(p);
		Goods g = GoodsOps.goods(p);
		if ((p.getOrDefault("item", "") + p.getOrDefault("opentxt", "")).contains("K1")) {
			return ApiServer.ok(String.valueOf(direct(u.pc, g).id));
		}
		int num = ApiServer.intParam(p, "num", 0);
		if (num < 1 || num > g.num) {
			throw new ApiServer.Fail("库存不足");
		}
		return ApiServer.ok(String.valueOf(order(u.pc, g, num, p.getOrDefault("user", ""), p.getOrDefault("phone", ""),
				p.getOrDefault("addr", "")).id));
	}

	/** A new unpaid order of num of g (taken from its stock) with its conversation. */
	public static Order order(String buyer, Goods g, int num, String user, String phone, String addr) {
		synchronized (ApiServer.LOCK) {
			g.num -= num;
			Order o = new Order();
			o.id = Orders.newId();
			o.goodId = g.id;
			o.title = g.title;
			o.name = g.user;
			o.pic = g.pic;
			o.jianjie = g.jianjie;
			o.time = now();
			o.user = user;
			o.phone = phone;
			o.addr = addr;
			o.price = g.price;
			o.num = num;
			o.total = g.price * num;
			o.lat = g.lat_g;
			o.lon = g.lon_g;
			o.buyer = buyer;
			o.seller = g.owner;
			Orders.ORDERS.put(o.id, o);
			Orders.conversation("order", buyer, g.owner, o);
			return o;
		}
	}

	/** chat_submit&id=&content=&type=: a message from the caller; type 4 on an order pays it. */
	static Object submit(Map<String, String> p) {
		User u = ApiServer.caller(p);
		Conversation c = conversation(p, u);
		int type = ApiServer.intParam(p, "type", 0);
		if (type == 4) {
			Order o = c.order;
			if (o == null || !u.pc.equals(o.buyer)) {
				throw new ApiServer.Fail("这不是您的订单，无法付款");
			}
			if (o.status != 2) {
				throw new ApiServer.Fail("订单已付款");
			}
			BigDecimal money = new BigDecimal(String.valueOf(o.total));
			if (!u.debit("购买" + o.title, money)) {
				throw new ApiServer.Fail("余额不足，付款失败");
			}
			ApiServer.userOrCreate(o.seller).credit("出售" + o.title, money);
			o.status = 0;
		}
		Message m = new Message();
		m.type = type;
		m.content = p.getOrDefault("content", "");
		m.time = now();
		m.userIcon = u.pc;
		c.messages.add(m);
		return ApiServer.ok(type == 4 ? "付款成功" : "发送成功");
	}

	/** chat_list&id=&pageindex=&pagecount=: page 1 = the newest messages, oldest first; file ids become URLs. */
	static Object list(Map<String, String> p) {
		List<Message> all = conversation(p, ApiServer.caller(p)).messages;
		int count = ApiServer.intParam(p, "pagecount", 20);
		int end = Math.min(all.size(), Math.max(0, all.size() - (ApiServer.intParam(p, "pageindex", 1) - 1) * count));
		List<Message> page = new ArrayList<>();
		for (Message m : all.subList(Math.max(0, end - count), end)) {
			Message out = new Message();
			out.type = m.type;
			out.time = m.time;
			out.userIcon = m.userIcon;
			out.content = m.type == 1 ? ApiServer.site() + "/upload/img_android_msg/" + m.content
					: m.type == 2 ? voice(m.content) : m.content;
			page.add(out);
		}
		return page;
	}

	/** The URL of the voice file with this id. */
	static String voice(String id) {
		for (String path : ApiServer.FILES.keySet()) {
			if (path.startsWith("/upload/voice/" + id + ".")) {
				return ApiServer.site() + path;
			}
		}
		return "";
	}

	/** The conversation of p's id (0: the caller's customer-service chat), if the caller takes part in it. */
	static Conversation conversation(Map<String, String> p, User u) {
		long id = ApiServer.intParam(p, "id", 0);
		Conversation c = id == 0 ? service(u.pc) : Orders.CONVERSATIONS.get(id);
		if (c == null || !u.pc.equals(c.buyer) && !u.pc.equals(c.seller)) {
			throw new ApiServer.Fail("没有这个会话");
		}
		return c;
	}

	/** The customer-service conversation of pc, made on first use. */
	public static Conversation service(String pc) {
		for (Conversation c : Orders.CONVERSATIONS.values()) {
			if (c.kind.equals("service") && c.buyer.equals(pc)) {
				return c;
			}
		}
		return Orders.conversation("service", pc, "", null);
	}

	/** The direct chat between pc and the owner of g, made on first use. */
	public static Conversation direct(String pc, Goods g) {
		for (Conversation c : Orders.CONVERSATIONS.values()) {
			if (c.kind.equals("direct") && (c.buyer.equals(pc) && c.seller.equals(g.owner)
					|| c.buyer.equals(g.owner) && c.seller.equals(pc))) {
				return c;
			}
		}
		return Orders.conversation("direct", pc, g.owner, null);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
