package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The "My" pages' operations: update_info, my_billlist; and until the chats' branch brings its own, chat_service. */
public class MyOps {

	static void register() {
		ApiServer.op("update_info", MyOps::updateInfo);
		ApiServer.op("my_billlist", MyOps::billList);
		ApiServer.op("chat_service", MyOps::chatService);
	}

	/** update_info&id=&name=&phone=&addr=&password=: the caller's own record; an empty password keeps the old one. */
	static Object updateInfo(Map<String, String> p) {
		User u = ApiServer.caller(p);
		u.name = p.getOrDefault("name", u.name);
		u.phone = p.getOrDefault("phone", u.phone);
		u.addr = p.getOrDefault("addr", u.addr);
		if (!p.getOrDefault("password", "").isEmpty()) {
			u.password = p.get("password");
		}
		return ApiServer.ok("修改个人信息成功");
	}

	/** my_billlist&type=0 out|1 in|2 all&pageindex=&pagecount=: the caller's bills, newest first. */
	static Object billList(Map<String, String> p) {
		int type = ApiServer.intParam(p, "type", 2);
		List<Bill> all = new ArrayList<>();
		for (Bill b : ApiServer.caller(p).bills) {
			if (type == 2 || b.type == type) {
				all.add(0, b);
			}
		}
		int count = ApiServer.intParam(p, "pagecount", 10);
		int from = (ApiServer.intParam(p, "pageindex", 1) - 1) * count;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + count));
	}

	/** chat_service: {"code":<id of the caller's customer-service conversation, made on first call>,"msg":""}. */
	static Object chatService(Map<String, String> p) {
		String pc = ApiServer.caller(p).pc;
		Orders.Conversation service = null;
		for (Orders.Conversation c : Orders.CONVERSATIONS.values()) {
			if ("service".equals(c.kind) && pc.equals(c.buyer)) {
				service = c;
			}
		}
		if (service == null) {
			service = Orders.conversation("service", pc, "", null);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", service.id);
		m.put("msg", "");
		return m;
	}
}
