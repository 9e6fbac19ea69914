package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The "My" pages' operations: update_info, my_billlist. */
public class MyOps {

	static void register() {
		ApiServer.op("update_info", MyOps::updateInfo);
		ApiServer.op("my_billlist", MyOps::billList);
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
		return GoodsOps.page(p, all);
	}
}
