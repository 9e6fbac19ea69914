package server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The 秒赚 tasks on the backend replacement: miaozhuan_list (the tasks, each with pictures and a page on this server)
 * and miaozhuan_submit (viewing a task's page pays the user once per task).
 * The tasks are made on the first request, when the server's address is known; goods promoted by their owner
 * (PublishOps' my_publishad with sign=1) are listed too.
 */
public class MiaoZhuanOps {

	/** What viewing one task's page credits the user. */
	public static final BigDecimal VIEW_REWARD = new BigDecimal("0.20");

	/** A task as the app reads it (MiaoZhuanEntity): pic is a comma list of URLs, apkaddress the page to view. */
	public static class Task {
		public int id;
		public String title, pic, apkaddress;
	}

	static final Map<Integer, Task> TASKS = new LinkedHashMap<>();
	/** "pc/task id" of every reward paid. */
	static final Set<String> PAID = new HashSet<>();

	static void register() {
		ApiServer.op("miaozhuan_list", MiaoZhuanOps::list);
		ApiServer.op("miaozhuan_submit", MiaoZhuanOps::submit);
	}

	/** The tasks (made on first call). */
	public static List<Task> tasks() {
		synchronized (ApiServer.LOCK) {
			if (TASKS.isEmpty()) {
				task(1, "看附近商家的新品推荐", 2);
				task(2, "了解同城优惠活动", 1);
			}
			return new ArrayList<>(TASKS.values());
		}
	}

	static void task(int id, String title, int pictures) {
		String site = ApiServer.site();
		Task t = new Task();
		t.id = id;
		t.title = title;
		List<String> pics = new ArrayList<>();
		for (int n = 1; n <= pictures; n++) {
			String path = "/upload/miaozhuan/" + id + "_" + n + ".png";
			ApiServer.FILES.put(path, ApiServer.PNG);
			pics.add(site + path);
		}
		t.pic = String.join(",", pics);
		String page = "/page/miaozhuan" + id + ".html";
		ApiServer.FILES.put(page, ("<html><head><title>" + title + "</title></head><body><h1>" + title
				+ "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
		t.apkaddress = site + page;
		TASKS.put(id, t);
	}

	/** Lists a promoted goods as a task (on) or withdraws it: its pictures, and the promoted address or a page of its own. */
	static void promote(Goods g, boolean on, String address) {
		tasks();
		TASKS.remove((int) g.id);
		if (on) {
			task((int) g.id, g.title, 0);
			Task t = TASKS.get((int) g.id);
			t.pic = String.join(",", g.pics);
			t.apkaddress = address.isEmpty() ? t.apkaddress : address;
		}
	}

	/** miaozhuan_list: [{"id","title","pic":"url,url","apkaddress"}]. */
	static Object list(Map<String, String> p) {
		return tasks();
	}

	/** miaozhuan_submit&id=&key=www: credits the caller VIEW_REWARD, once per task. */
	static Object submit(Map<String, String> p) {
		User u = ApiServer.caller(p);
		tasks();
		Task t = TASKS.get(ApiServer.intParam(p, "id", 0));
		if (t == null) {
			throw new ApiServer.Fail("没有这个任务");
		}
		if (!PAID.add(u.pc + "/" + t.id)) {
			return ApiServer.fail("您已领取过这个任务的奖励");
		}
		u.credit("秒赚：" + t.title, VIEW_REWARD);
		return ApiServer.ok("恭喜您获得" + VIEW_REWARD.toPlainString() + "元");
	}
}
