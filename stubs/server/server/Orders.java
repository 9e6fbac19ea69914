package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders and conversations of the backend replacement (the data; the operations live in the ops classes).
 * One id space: an order's id is also its conversation's; the customer-service and direct chats are conversations
 * without an order.
 */
public class Orders {

	/** An order, serialized as the app's OrderEntity. status: 0 paid (not shipped), 1 shipped, 2 unpaid. */
	public static class Order {
		public long id, goodId;
		public String title = "", name = "", pic = "", jianjie = "", time = "", user = "", phone = "", addr = "",
				distance = "";
		public float price, total;
		public int num, status = 2;
		public double lat, lon;
		/** The unread messages of the caller; set when listed. */
		public int n;
		public transient String buyer, seller;
	}

	/** A chat message, serialized as the app's MessageEntity; userIcon is the sender's pc. */
	public static class Message {
		public int type;
		public String content, time, userIcon;
	}

	/** A conversation between two users (seller empty for customer service); order is null when it's no order. */
	public static class Conversation {
		public long id;
		public String kind, buyer, seller;
		public Order order;
		public final List<Message> messages = new ArrayList<>();
	}

	public static final Map<Long, Order> ORDERS = new LinkedHashMap<>();
	public static final Map<Long, Conversation> CONVERSATIONS = new LinkedHashMap<>();
	static long nextId = 90001;

	/** A new conversation of the given kind ("order", "service", "direct"). */
	public static Conversation conversation(String kind, String buyer, String seller, Order order) {
		Conversation c = new Conversation();
		c.id = order != null ? order.id : nextId++;
		c.kind = kind;
		c.buyer = buyer;
		c.seller = seller;
		c.order = order;
		CONVERSATIONS.put(c.id, c);
		return c;
	}

	/** A new order id. */
	public static long newId() {
		return nextId++;
	}
}
