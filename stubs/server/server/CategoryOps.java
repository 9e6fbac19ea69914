package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A minimal publish_item until the publishing categories' own one is merged: the goods modules as categories. */
public class CategoryOps {

	static void register() {
		ApiServer.op("publish_item", CategoryOps::items);
	}

	/** publish_item&id=: [{"id","name","type","pic","details","opentype"}] of every module listing goods (open type 3). */
	static Object items(Map<String, String> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Module m : ApiServer.MODULES.values()) {
			if ("3".equals(m.opentype)) {
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("id", m.i);
				c.put("name", m.name);
				c.put("type", "");
				c.put("pic", m.image);
				c.put("details", m.details);
				c.put("opentype", m.opentype);
				l.add(c);
			}
		}
		return l;
	}
}
