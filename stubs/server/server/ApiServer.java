package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Replacement of the app's backend (/ashx/fujin4.ashx): a small HTTP server that keeps all its data in memory,
 * started once per JVM at the address of the system property api_site. Requests are
 * GET /ashx/fujin4.ashx?get=op&k=v... (form POST is merged in), every one carrying pc = the device = the user.
 * Answers are UTF-8 JSON: lists an array, details an object, actions {"code":1|0,"msg":"..."}.
 * Operations live in OPS (name -> Op); add one with op(name, handler). Files under /upload/ are served from FILES.
 */
public class ApiServer {

	/** One operation: takes the request parameters, returns the body (a String is sent as is, else as JSON). */
	public interface Op {
		Object run(Map<String, String> p) throws Exception;
	}

	/** Thrown by an operation to answer {"code":0,"msg":message}. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** All data access happens under this lock (requests are handled one at a time). */
	public static final Object LOCK = new Object();

	static final Map<String, Op> OPS = new LinkedHashMap<>();
	static final Map<String, User> USERS = new LinkedHashMap<>();
	static final Map<Integer, Module> MODULES = new LinkedHashMap<>();
	/** Static files by path (e.g. "/upload/icon/1166.png"). */
	public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
	/** The parameters of the last request of each op, for tests. */
	static final Map<String, Map<String, String>> LAST = new ConcurrentHashMap<>();
	/** An op that answers 503, as a server out of service (tests may set it; null: none). */
	public static volatile String unavailable;
	static long nextUserId = 10001;

	private static HttpServer server;
	private static String site;

	static {
		op("typeList", ApiServer::typeList);
		op("info", ApiServer::info);
		op("my_info", ApiServer::myInfo);
		MiaoZhuanOps.register();
		HomeOps.register();
		GoodsOps.register();
		Uploads.register();
		PublishOps.register();
		OrderOps.register();
		MyOps.register();
		ChatOps.register();
		ForumOps.register();
		MyPublishOps.register();
	}

	public static synchronized void ensureStarted() {
		if (server != null) {
			return;
		}
		String s = System.getProperty("api_site");
		if (s == null) {
			throw new IllegalStateException("system property api_site is not set");
		}
		int port = URI.create(s).getPort();
		try {
			HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			srv.createContext("/", ApiServer::handle);
			srv.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "api-server");
				t.setDaemon(true);
				return t;
			}));
			site = s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
			seed();
			srv.start();
			server = srv;
		} catch (BindException e) {
			throw new IllegalStateException("port " + port + " is taken (a server from another class loader?)", e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- public access for tests and the operation classes ----

	/** Registers (or replaces) an operation. */
	public static void op(String name, Op op) {
		OPS.put(name, op);
	}

	/** The base address, e.g. "http://127.0.0.1:41234" (null before ensureStarted). */
	public static String site() {
		return site;
	}

	/** The user of a device, or null if that pc never called. */
	public static User user(String pc) {
		synchronized (LOCK) {
			return USERS.get(pc);
		}
	}

	/** The user of a device, created if new. */
	public static User userOrCreate(String pc) {
		synchronized (LOCK) {
			User u = USERS.get(pc);
			if (u == null) {
				u = new User(nextUserId++, pc);
				USERS.put(pc, u);
			}
			return u;
		}
	}

	public static Module module(int i) {
		synchronized (LOCK) {
			return MODULES.get(i);
		}
	}

	/** The modules of one list: parent 0 = the top list. */
	public static List<Module> modules(int parent) {
		synchronized (LOCK) {
			List<Module> l = new ArrayList<>();
			for (Module m : MODULES.values()) {
				if (m.parent == parent) {
					l.add(m);
				}
			}
			return l;
		}
	}

	public static Module addModule(Module m) {
		synchronized (LOCK) {
			MODULES.put(m.i, m);
			return m;
		}
	}

	/** The parameters of the last request of op (null if never called). */
	public static Map<String, String> lastParams(String op) {
		return LAST.get(op);
	}

	/** {"code":1,"msg":msg} */
	public static Map<String, Object> ok(String msg) {
		return result(1, msg);
	}

	/** {"code":0,"msg":msg} */
	public static Map<String, Object> fail(String msg) {
		return result(0, msg);
	}

	static Map<String, Object> result(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", msg);
		return m;
	}

	/** The caller (by pc), created on first sight; fails without pc. */
	public static User caller(Map<String, String> p) {
		String pc = p.get("pc");
		if (pc == null || pc.isEmpty()) {
			throw new Fail("missing pc");
		}
		return userOrCreate(pc);
	}

	public static int intParam(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(p.get(k).trim());
		} catch (Exception e) {
			return def;
		}
	}

	// ---- operations ----

	/** typeList&layer=1: the top modules; typeList&layer=N&id=X: the children of module X. */
	static Object typeList(Map<String, String> p) {
		return modules(intParam(p, "id", 0));
	}

	/** info: the UserBean {"i":account,"p":balance}. No "id": that is the app's FinalDb key. */
	static Object info(Map<String, String> p) {
		User u = caller(p);
		Map<String, String> m = new LinkedHashMap<>();
		m.put("i", u.account());
		m.put("p", u.balanceText());
		return m;
	}

	/** my_info: the UserEntity {"id","name","phone","addr","password"}. */
	static Object myInfo(Map<String, String> p) {
		User u = caller(p);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", u.id);
		m.put("name", u.name);
		m.put("phone", u.phone);
		m.put("addr", u.addr);
		m.put("password", u.password);
		return m;
	}

	// ---- seed ----

	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	static void seed() {
		// top list (layer=1)
		mod(1166, 0, "发现一", "附近的好东西，大图浏览", 0, "3", "11", "F8|F72|K6|llcondition|K4");
		mod(1201, 0, "二手市场", "身边的闲置物品买卖", 0, "3", "12", "F8|F72|K4");
		mod(1301, 0, "附近论坛", "和附近的人聊聊身边事", 0, "3", "21", "K5");
		mod(1401, 0, "生活服务", "家政、交流、便民信息", 2, "0", "", "");
		mod(1501, 0, "附近资讯", "本地新闻和活动", 0, "1", site + "/page/news.html", "");
		mod(1601, 0, "周边地图", "看看身边有什么", 0, "7", site + "/page/map.html", "");
		mod(1701, 0, "新功能", "新版本才能打开的功能", 0, "9", "", "");
		// children of 1401 (typeList&layer=2&id=1401)
		mod(1402, 1401, "家政保洁", "保洁、保姆、搬家", 0, "3", "13", "F8|K4|K8");
		mod(1403, 1401, "同城交流", "本地话题讨论", 0, "3", "31", "K5");
		mod(1404, 1401, "便民电话", "常用电话查询", 0, "7", site + "/page/phone.html", "");
		HomeOps.seed();
		GoodsOps.seed();
		ForumOps.seed();
		PublishOps.seed();
		ChatOps.seed();
		OrderOps.seed();
	}

	static void mod(int i, int parent, String name, String details, int layer, String opentype, String openurl,
			String opentypetxt) {
		String path = "/upload/icon/" + i + ".png";
		FILES.put(path, PNG);
		addModule(new Module(i, parent, name, details, site + path, layer, opentype, openurl, opentypetxt));
	}

	// ---- HTTP ----

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/ashx/fujin4.ashx")) {
				Map<String, String> p = params(ex);
				String opName = p.getOrDefault("get", "");
				Op op = OPS.get(opName);
				Object body;
				if (opName.equals(unavailable)) {
					send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
					return;
				}
				try {
					if (op == null) {
						body = fail("unknown op");
					} else {
						LAST.put(opName, p);
						synchronized (LOCK) {
							body = op.run(p);
						}
					}
				} catch (Fail f) {
					body = fail(f.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					body = fail(String.valueOf(e));
				}
				String s = body instanceof String ? (String) body : GSON.toJson(body);
				send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
			} else if (FILES.containsKey(path)) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
						: path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", FILES.get(path));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/** Query and form-POST parameters, UTF-8 decoded. Without get=, the first key without '=' is the op. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod()) && ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
		} else if ("POST".equals(ex.getRequestMethod()) && ct != null && ct.startsWith("multipart/form-data")) {
			Uploads.parseMultipart(ct, readAll(ex.getRequestBody()), p);
		}
		return p;
	}

	static void parse(String q, Map<String, String> p) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int e = kv.indexOf('=');
			if (e < 0) {
				p.putIfAbsent("get", dec(kv));
			} else {
				p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
			}
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
