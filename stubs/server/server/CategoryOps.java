package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The publish categories (minimal): publish_type&id= the types one may publish under module id (one page). */
public class CategoryOps {

	static final String[] TYPES = { "出售", "求购", "出租", "服务" };

	static void register() {
		ApiServer.op("publish_type", p -> {
			if (ApiServer.module(ApiServer.intParam(p, "id", 0)) == null) {
				throw new ApiServer.Fail("没有这个分类");
			}
			List<Map<String, Object>> types = new ArrayList<>();
			for (int n = 0; n < TYPES.length; n++) {
				Map<String, Object> t = new LinkedHashMap<>();
				t.put("id", n + 1);
				t.put("name", TYPES[n]);
				types.add(t);
			}
			return ApiServer.intParam(p, "pageindex", 1) > 1 ? new ArrayList<>() : types;
		});
	}
}
