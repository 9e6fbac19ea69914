package server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Uploads on the backend replacement: up_pic (kind goods, comment, msg, voice, file) and up_pic_user (the avatar).
 * Each file is kept in ApiServer.FILES and answered as {"code":1,"msg":"<its URL>"}.
 */
public class Uploads {

	static final ThreadLocal<byte[]> FILE = new ThreadLocal<>();
	static long nextId = 1;

	static void register() {
		ApiServer.op("up_pic", Uploads::upPic);
		ApiServer.op("up_pic_user", p -> ApiServer.ok(ApiServer.site() + store("/upload/img_android_name/"
				+ ApiServer.caller(p).pc + ".jpg")));
	}

	/** up_pic&kind=: msg pictures at /upload/img_android_msg/<id>.jpg (also without .jpg), others by kind. */
	static Object upPic(Map<String, String> p) {
		String kind = p.getOrDefault("kind", "goods");
		String name = p.getOrDefault("file.name", "");
		String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String id = Long.toHexString(0x1000 + nextId++);
		if ("msg".equals(kind)) {
			store("/upload/img_android_msg/" + id);
			return ApiServer.ok(ApiServer.site() + store("/upload/img_android_msg/" + id + ".jpg"));
		}
		return ApiServer.ok(ApiServer.site() + store("/upload/" + kind + "/" + id + ext));
	}

	static String store(String path) {
		byte[] b = FILE.get();
		if (b == null || b.length == 0) {
			throw new ApiServer.Fail("没有文件");
		}
		ApiServer.FILES.put(path, b);
		return path;
	}

	/** Reads a multipart body: text fields into p, the file's bytes into FILE and its name as p["file.name"]. */
	static void parseMultipart(String contentType, byte[] body, Map<String, String> p) {
		FILE.remove();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = between(headers, "name=\"");
			String file = between(headers, "filename=\"");
			if (file != null) {
				FILE.set(value.getBytes(StandardCharsets.ISO_8859_1));
				p.put(name + ".name", file);
			} else if (name != null) {
				p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	static String between(String s, String start) {
		int i = s.indexOf(start);
		return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
	}
}
