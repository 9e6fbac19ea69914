// Replacement of the zline library's LaneInst (HTTP GET, JSON with Gson, worker threads), written from the app's callers.
package zline.lane;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LaneInst extends LaneBase {
    private static final Gson GSON = new Gson();
    private final Context ctx;

    public LaneInst(Context ctx) {
        this.ctx = ctx;
    }

    /** req is PingRequest.con(..): the full URL is under "url". */
    @Override
    public void httpGet(Map<String, String> req, boolean showProgress, LaneHttp.HttpCallback cb) {
        httpGet(req == null ? null : req.get("url"), showProgress, cb);
    }

    /** GET on a worker thread; cb.callback(body or null, true) on the main thread. */
    public void httpGet(final String url, boolean showProgress, final LaneHttp.HttpCallback cb) {
        httpNoParams(new LaneHttp.ThreadWork() {
            public Object run() {
                return get(url);
            }
        }, new LaneHttp.ThreadCallback() {
            public void callback(Object result) {
                if (cb != null) {
                    cb.callback((String) result, true);
                }
            }
        }, showProgress);
    }

    /** work.run() on a worker thread, then cb.callback(result) on the main thread; optional progress dialog meanwhile. */
    public void httpNoParams(final LaneHttp.ThreadWork work, final LaneHttp.ThreadCallback cb, boolean showProgress) {
        final ProgressDialog dialog = showProgress && ctx instanceof Activity && !((Activity) ctx).isFinishing()
                ? ProgressDialog.show(ctx, null, "加载中...") : null;
        runInBackground(new Runnable() {
            public void run() {
                Object result = null;
                try {
                    result = work.run();
                } catch (Throwable e) {
                    Log.w("LaneInst", "work failed", e);
                }
                final Object r = result;
                runOnMain(new Runnable() {
                    public void run() {
                        if (dialog != null && dialog.isShowing() && !((Activity) ctx).isFinishing()
                                && !((Activity) ctx).isDestroyed()) {
                            dialog.dismiss();
                        }
                        if (cb != null) {
                            cb.callback(r);
                        }
                    }
                });
            }
        });
    }

    /** Gson; null if json is null/empty/unparseable. */
    @Override
    public <T> T httpFormat(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** Gson; never null, always a mutable list. */
    public <T> List<T> httpFormatList(String json, TypeToken<List<T>> token) {
        List<T> list = null;
        if (json != null && !json.trim().isEmpty()) {
            try {
                list = GSON.fromJson(json, token.getType());
            } catch (Exception e) {
                list = null;
            }
        }
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    /** Body as UTF-8 text, or null on any failure or non-200 status. */
    private static String get(String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (Exception e) {
            Log.w("LaneInst", "GET failed: " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void runInBackground(Runnable r) {
        Thread t = new Thread(r, "zline-worker");
        t.setDaemon(true);
        t.start();
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
