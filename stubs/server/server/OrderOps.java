package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The orders side on the Orders data: my purchases (my_message) and sales (my_salelist) by status, each with the caller's
 * unread count; their details; the buyer deleting or cancelling (my_buyupdate); the seller shipping (my_saleupdate);
 * the order message board (message_list, message_submit) and the new-message notice (msg_notice).
 * A conversation counts as read by a user up to where he last listed it (message_list, or the order chat's chat_list).
 */
public class OrderOps {

	/** "pc/order id" → how many of the others' messages that user has read / was told of by msg_notice. */
	static final Map<String, Integer> READ = new HashMap<>(), NOTICED = new HashMap<>();
	/** Paid orders the buyer deleted from his list (the seller keeps them). */
	static final Set<Long> DELETED = new HashSet<>();

	static void register() {
		ApiServer.op("my_message", p -> list(p, true));
		ApiServer.op("my_salelist", p -> list(p, false));
		ApiServer.op("my_buydetail", p -> order(p, true));
		ApiServer.op("my_saledetail", p -> order(p, false));
		ApiServer.op("my_buyupdate", OrderOps::delete);
		ApiServer.op("my_saleupdate", OrderOps::ship);
		ApiServer.op("message_list", OrderOps::messages);
		ApiServer.op("message_submit", OrderOps::submit);
		ApiServer.op("msg_notice", OrderOps::notice);
	}

	/** Reading the order chat (chat_list, registered by the chat operations) marks it read too. */
	static void seed() {
		ApiServer.Op chat = ApiServer.OPS.get("chat_list");
		if (chat != null) {
			ApiServer.op("chat_list", p -> {
				Object answer = chat.run(p);
				read(ApiServer.caller(p).pc, ApiServer.intParam(p, "id", 0));
				return answer;
			});
		}
	}

	/** my_message / my_salelist &status=0|1|2|3(all)&pageindex=&pagecount=: the caller's purchases or sales, newest first. */
	static Object list(Map<String, String> p, boolean buyer) {
		String pc = ApiServer.caller(p).pc;
		int status = ApiServer.intParam(p, "status", 3);
		List<Orders.Order> l = new ArrayList<>();
		for (Orders.Order o : Orders.ORDERS.values()) {
			if (mine(pc, o, buyer) && (status == 3 || o.status == status)) {
				o.n = unread(pc, o.id);
				l.add(0, o);
			}
		}
		return GoodsOps.page(p, l);
	}

	static boolean mine(String pc, Orders.Order o, boolean buyer) {
		return buyer ? pc.equals(o.buyer) && !DELETED.contains(o.id) : pc.equals(o.seller);
	}

	/** my_buydetail / my_saledetail &id=: one of the caller's purchases or sales. */
	static Orders.Order order(Map<String, String> p, boolean buyer) {
		String pc = ApiServer.caller(p).pc;
		Orders.Order o = Orders.ORDERS.get((long) ApiServer.intParam(p, "id", 0));
		if (o == null || !mine(pc, o, buyer)) {
			throw new ApiServer.Fail("没有这个订单");
		}
		o.n = unread(pc, o.id);
		return o;
	}

	/** my_buyupdate&id=: the buyer deletes his order: an unpaid one is cancelled, a paid one leaves only his list. */
	static Object delete(Map<String, String> p) {
		Orders.Order o = order(p, true);
		if (o.status == 2) {
			Orders.ORDERS.remove(o.id);
		} else {
			DELETED.add(o.id);
		}
		return ApiServer.ok("");
	}

	/** my_saleupdate&id=&content=: the seller ships a paid order (0 → 1). */
	static Object ship(Map<String, String> p) {
		Orders.Order o = order(p, false);
		if (o.status != 0) {
			throw new ApiServer.Fail(o.status == 1 ? "该订单已发货" : "该订单还未付款");
		}
		o.status = 1;
		return ApiServer.ok("发货成功");
	}

	/** The caller's order of the request's id (as buyer or seller). */
	static Orders.Order party(Map<String, String> p, String pc) {
		Orders.Order o = Orders.ORDERS.get((long) ApiServer.intParam(p, "id", 0));
		if (o == null || !mine(pc, o, true) && !mine(pc, o, false)) {
			throw new ApiServer.Fail("没有这个订单");
		}
		return o;
	}

	/** message_list&id=&pageindex=&pagecount=: the order's messages, newest first; the caller has read them. */
	static Object messages(Map<String, String> p) {
		String pc = ApiServer.caller(p).pc;
		long id = party(p, pc).id;
		Orders.Conversation c = Orders.CONVERSATIONS.get(id);
		List<Orders.Message> l = c == null ? new ArrayList<>() : new ArrayList<>(c.messages);
		Collections.reverse(l);
		read(pc, id);
		return GoodsOps.page(p, l);
	}

	/** message_submit&id=&content=&type=0|1: a text or picture (file id) on the order's board. */
	static Object submit(Map<String, String> p) {
		String pc = ApiServer.caller(p).pc;
		Orders.Order o = party(p, pc);
		Orders.Message m = new Orders.Message();
		m.type = ApiServer.intParam(p, "type", 0);
		m.content = p.getOrDefault("content", "").trim();
		if (m.type != 0 && m.type != 1 || m.content.isEmpty()) {
			throw new ApiServer.Fail(m.content.isEmpty() ? "请输入留言内容" : "留言板只收文字和图片");
		}
		m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		m.userIcon = pc;
		Orders.Conversation c = Orders.CONVERSATIONS.get(o.id);
		(c != null ? c : Orders.conversation("order", o.buyer, o.seller, o)).messages.add(m);
		return ApiServer.ok("发布留言成功");
	}

	/** msg_notice: "您有N条新消息" when others wrote in the caller's orders since the last notice and he hasn't read it all. */
	static Object notice(Map<String, String> p) {
		String pc = ApiServer.caller(p).pc;
		int unread = 0;
		boolean fresh = false;
		for (Orders.Order o : Orders.ORDERS.values()) {
			if (mine(pc, o, true) || mine(pc, o, false)) {
				unread += unread(pc, o.id);
				int in = incoming(pc, o.id);
				fresh |= in > NOTICED.getOrDefault(pc + "/" + o.id, 0);
				NOTICED.put(pc + "/" + o.id, in);
			}
		}
		return ApiServer.ok(fresh && unread > 0 ? "您有" + unread + "条新消息" : "");
	}

	/** The messages of others in the order's conversation. */
	static int incoming(String pc, long id) {
		Orders.Conversation c = Orders.CONVERSATIONS.get(id);
		int n = 0;
		for (Orders.Message m : c == null ? new ArrayList<Orders.Message>() : c.messages) {
			n += pc.equals(m.userIcon) ? 0 : 1;
		}
		return n;
	}

	static int unread(String pc, long id) {
		return incoming(pc, id) - READ.getOrDefault(pc + "/" + id, 0);
	}

	static void read(String pc, long id) {
		READ.put(pc + "/" + id, incoming(pc, id));
	}
}
