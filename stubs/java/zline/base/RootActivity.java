// Replacement of the zline library's RootActivity, written from the app's callers.
// setContentView(int) injects @ViewInject fields and calls onInit(); onListener() and onLoad() run once after
// the subclass's onCreate has returned (onPostCreate, or the first onResume), unless the activity is finishing.
package zline.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import zline.lane.LaneHttp;
import zline.lane.LaneInst;

public abstract class RootActivity extends Activity {
    private static final String TAG = "RootActivity";

    public interface BroadCallBack {
        void callback(Intent intent);
    }

    protected RootActivity This = this;

    private final LaneInst lane = new LaneInst(this);
    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    private final Map<ImageView, String> imageUrls = new WeakHashMap<ImageView, String>();
    private SharedPreferences.Editor editor;
    private boolean loaded;

    public abstract void onInit();

    public abstract void onListener();

    public abstract void onLoad();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        for (Class<?> c = getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject ann = f.getAnnotation(ViewInject.class);
                if (ann != null) {
                    inject(f, ann);
                }
            }
        }
        onInit();
    }

    private void inject(Field f, ViewInject ann) {
        try {
            View view = findViewById(ann.id());
            f.setAccessible(true);
            f.set(this, view);
            if (view != null && ann.click().length() > 0) {
                final Method m = findMethod(ann.click());
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            m.invoke(RootActivity.this, v);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.w(TAG, "@ViewInject failed for " + f, e);
        }
    }

    private Method findMethod(String name) throws NoSuchMethodException {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, View.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name + "(View)");
    }

    /** Answers a plain View, as the SDK the app was written for did: showAtLocation(findViewById(..), ..) is ambiguous otherwise. */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadOnce();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOnce();
    }

    private void loadOnce() {
        if (!loaded && !isFinishing()) {
            loaded = true;
            onListener();
            onLoad();
        }
    }

    @Override
    protected void onDestroy() {
        for (BroadcastReceiver r : receivers) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(r);
        }
        receivers.clear();
        super.onDestroy();
    }

    // ---- http ----

    public void httpGet(Map<String, String> req, boolean showProgress, LaneHttp.HttpCallback cb) {
        lane.httpGet(req, showProgress, cb);
    }

    public void httpGet(String url, boolean showProgress, LaneHttp.HttpCallback cb) {
        lane.httpGet(url, showProgress, cb);
    }

    public void httpNoParams(LaneHttp.ThreadWork work, LaneHttp.ThreadCallback cb, boolean showProgress) {
        lane.httpNoParams(work, cb, showProgress);
    }

    public <T> T httpFormat(String json, Class<T> clazz) {
        return lane.httpFormat(json, clazz);
    }

    public <T> List<T> httpFormatList(String json, TypeToken<List<T>> token) {
        return lane.httpFormatList(json, token);
    }

    // ---- db (the store of FinalDb.create) ----

    public <T> List<T> dbFindAll(Class<T> c) {
        return FinalDb.create(this).findAll(c);
    }

    public <T> T dbFindPosition(Class<T> c, int position) {
        List<T> all = dbFindAll(c);
        return position >= 0 && position < all.size() ? all.get(position) : null;
    }

    public void dbSave(Object o) {
        FinalDb.create(this).save(o);
    }

    public <T> void dbSaveAll(List<T> list) {
        for (T o : list) {
            dbSave(o);
        }
    }

    public void dbDeleteAll(Class<?> c) {
        FinalDb.create(this).deleteAll(c);
    }

    public void dbUpdate(Object o) {
        FinalDb.create(this).update(o);
    }

    // ---- broadcasts (LocalBroadcastManager: delivered on the main thread) ----

    public void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    public void sendBroadDefine(final BroadCallBack cb, String action) {
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cb.callback(intent);
            }
        };
        receivers.add(r);
        LocalBroadcastManager.getInstance(this).registerReceiver(r, new IntentFilter(action));
    }

    // ---- preferences ----

    public SharedPreferences getPrefs() {
        return getSharedPreferences("zline_prefs", Context.MODE_PRIVATE);
    }

    /** The same Editor every time, so that put...() and a later commit() meet. */
    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    // ---- small helpers ----

    public boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public void showLog(String tag, Object... values) {
        Log.d(tag, Arrays.toString(values));
    }

    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showAlertDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();
    }

    public void showAlertDialog(String message, String okText, String cancelText,
                                final DialogCallback onOk, final DialogCallback onCancel) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (onOk != null) {
                            onOk.callback();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (onCancel != null) {
                            onCancel.callback();
                        }
                    }
                })
                .show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Loads a remote image on a worker thread and sets it on the main thread; bad urls are ignored. */
    public void imageLoad(final ImageView iv, final String url) {
        if (iv == null) {
            return;
        }
        imageUrls.put(iv, url);
        if (isBlank(url)) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                Bitmap bm = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    InputStream in = conn.getInputStream();
                    try {
                        bm = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "imageLoad failed: " + url + ": " + e);
                }
                final Bitmap bitmap = bm;
                if (bitmap != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (url.equals(imageUrls.get(iv))) {
                                iv.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }, "zline-image");
        t.setDaemon(true);
        t.start();
    }
}
