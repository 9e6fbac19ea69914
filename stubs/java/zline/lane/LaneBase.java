// Replacement of the zline library's LaneBase, written from the app's callers.
package zline.lane;

import java.util.Map;

public abstract class LaneBase {
    public abstract void httpGet(Map<String, String> req, boolean showProgress, LaneHttp.HttpCallback cb);

    public abstract <T> T httpFormat(String json, Class<T> clazz);
}
