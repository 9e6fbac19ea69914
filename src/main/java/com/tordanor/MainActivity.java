/*
 * Shows one level of a category list fetched from the server and acts on each tapped entry
 * according to its open type. An entry can lead to a sub-level (a new instance of this activity),
 * a web page, launching or downloading an app, a goods or forum list, or a share panel. onLoad
 * requests the list for the current layer and id, rewrites the JSON text and hands it to
 * MainAdapter; row taps and content-area taps both clear the adapter's delete mode. Sharing runs
 * load, then ShowShareDialog, then Share, whose ShareSDK callbacks pass through UIHandler to
 * handleMessage, which on completion posts the key chosen in Share to the server. Helpers read and
 * write files under a GQB folder on external storage, hash and hex-encode strings, and send point
 * updates through getHtml.
 */
package com.tordanor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cc.md.near.m.adapter.MainAdapter;
import cc.md.near.m.adapter.MainIconAdapter;
import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.MoreBean;
import cc.md.near.m.bean.PostBean;
import cc.md.near.m.bean.TypeBean;
import cc.md.near.m.util.DownWithProTask;
import cc.md.near.m.util.PingRequest;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garleto.near.app.activity.goods.ForumListActivity;
import com.garleto.near.app.activity.goods.GoodsListActivity;
import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.widget.TitleBar;
import com.tordanor.view.LscMsgDialog;
import com.google.gson.reflect.TypeToken;
import com.belrizo.xsjzb333.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

import zline.lane.LaneHttp;

public class MainActivity extends SectActivity implements PlatformActionListener, Handler.Callback {

    /**
     * Holds the list rows; writeToAdapter replaces its data, and its isDelEnable flag makes a row
     * tap leave delete mode instead of opening the entry.
     */
    MainAdapter adapter;
    @ViewInject(id = R.id.titlebar)
    TitleBar titleBar;
    /**
     * Id of the parent entry, read from the goods_id extra and sent as the id parameter in onLoad;
     * together with layer it picks which level of the list is shown.
     */
    private int mid;
    private String name;

    /**
     * Depth taken from the layer extra; a tapped entry with a positive layer starts a new instance
     * of this activity carrying that layer, so each level is its own screen on the back stack.
     */
    private int layer;
    /**
     * Filled by load from the first comma-separated part of the details field and joined with
     * ShareUrl to form the shared text.
     */
    private String shareTitle = "";
    private String ShareUrl = "";
    /**
     * Bound from the layout by the afinal ViewInject annotation and then handed to MainAdapter in
     * onCreate.
     */
    @ViewInject(id = R.id.conn_grid)
    ListView lv_grid;
    Dialog dialog_tyro_nav;
    boolean isDismiss = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_tween);
        // Missing integer extras default to 0, so a start without extras asks the server for layer
        // 0 and id 0.
        mid = getIntent().getIntExtra("goods_id", 0);
        layer = getIntent().getIntExtra("layer", 0);
        name = getIntent().getStringExtra("goods_name");
        // Relies on lv_grid already being injected once setContentView returns, since the adapter
        // is built with it right away.
        adapter = new MainAdapter(this, lv_grid);
    }

    /**
     * The click attribute binds taps on the content area to dissmissDel, so tapping outside a row
     * also leaves delete mode.
     */
    @ViewInject(id = R.id.main_layout_content, click = "dissmissDel")
    LinearLayout layout_content;

    @Override
    public void onListener() {
        lv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                showLog("setOnItemClickListener", position);
                // While the adapter is in delete mode, a tap only leaves that mode and opens
                // nothing.
                if (adapter.isDelEnable) {
                    dissmissDel(lv_grid);
                } else {
                    TypeBean realType = adapter.getDatas().get(position);
                    // A positive layer means the entry has children: a new MainActivity gets this
                    // entry's id, name and layer, and its onLoad fetches that level.
                    if (realType.getLayer() > 0) {
                        Intent catList = new Intent(MainActivity.this, MainActivity.class);
                        catList.putExtra("goods_id", realType.getI());
                        catList.putExtra("goods_name", realType.getName());
                        catList.putExtra("layer", realType.getLayer());
                        startActivity(catList);
                    } else {
                        // The add entry appended in onLoad is recognised by its name rather than
                        // its open type, and it opens ListActivity.
                        if ("点击添加".equals(realType.getName())) {
                            startActivity(ListActivity.class);
                            return;
                        }
                        String openType = realType.getOpentype();
                        // The open type is compared as a string; the values 1 to 7 each have a
                        // branch, and any other value shows an unknown-type message.
                        if ("1".equals(openType)) {
                            // 打开网站
                            Intent Site = new Intent(This, WebActivity.class);
                            Site.putExtra("title", realType.getName());
                            Site.putExtra("url", realType.getOpenurl());
                            startActivity(Site);
                        } else if ("2".equals(openType)) {
                            String app = realType.getMypack();
                            // mypack may hold a package and an activity separated by a slash; only
                            // the part before the first slash is kept, so com.a.b/com.a.b.Main
                            // gives com.a.b. A slash at index 0 leaves the value whole.
                            if (app.indexOf("/") > 0) {
                                app = realType.getMypack().substring(0, realType.getMypack().indexOf("/"));
                            }
                            // If the package is installed, its launch intent is started, and
                            // nothing happens when it has none; otherwise openurl is downloaded by
                            // DownWithProTask, which receives the dialog so it can show progress.
                            if (appis(app) == "Y") {
                                PackageManager packageManager = getPackageManager();
                                Intent sendIntent = packageManager.getLaunchIntentForPackage(app);
                                if (sendIntent != null) {
                                    startActivity(sendIntent);
                                }
                            } else {
                                String DownUrl = realType.getOpenurl();
                                LscMsgDialog proLog = new LscMsgDialog(MainActivity.this, "确定", R.style.dialog, "正在加载安装...", false);
                                proLog.show();
                                proLog.setProShow();
                                new DownWithProTask(MainActivity.this, DownUrl, proLog).execute();
                            }
                        } else if ("3".equals(openType)) {

                            Toast.makeText(MainActivity.this, realType.getOpenurl(), Toast.LENGTH_SHORT).show();
                            Intent catList = null;
                            // An openurl of 21 or 31 opens the forum list and any other value
                            // opens the goods list; the result comes back under request code 109.
                            if (realType.getOpenurl().equals("21") || realType.getOpenurl().equals("31")) {
                                catList = new Intent(MainActivity.this, ForumListActivity.class);
                            } else {
                                catList = new Intent(MainActivity.this, GoodsListActivity.class);
                            }
                            catList.putExtra("goods_type", 0);
                            catList.putExtra("goods_item", realType.getName());
                            catList.putExtra("goods_id", realType.getI());
                            catList.putExtra("openurl", realType.getOpenurl());
                            catList.putExtra("opentxt", realType.getOpentypetxt());
                            startActivityForResult(catList, 109);
                        } else if ("4".equals(openType)) {

                            String pt = realType.getOpenurl();
                            if (pt.equals("youmi")) {
                            } else if (pt.equals("dianjoy")) {
                            } else if (pt.equals("waps")) {
                            } else if (pt.equals("qumi")) {
                            } else if (pt.equals("dianjin")) {
                            }
                        } else if ("5".equals(openType)) {
                            Intent sendIntent = new Intent(MainActivity.this, MiaoZhuangActivity.class);
                            startActivity(sendIntent);
                        } else if ("6".equals(openType)) {
                            // Starts the share flow: load fetches the share text and then shows
                            // the share panel.
                            load(view);
                        } else if ("7".equals(openType)) {

                            Intent inte = new Intent(This, WebViewActivity.class);
                            inte.putExtra("title", realType.getName());
                            inte.putExtra("url", realType.getOpenurl());
                            startActivity(inte);
                        } else {
                            showText("未知类型,无法打开 !");
                        }
                    }
                }
            }
        });

        // 标题头的点击事件
        titleBar.setLeftIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is the goods_name extra, which is null when the screen is started without it.
        titleBar.setTitle(name);
    }

    private void load(View v) {
        httpGet(PingRequest.con("more&type=share", "more"), true, new LaneHttp.HttpCallback() {

            @Override
            public void callback(String response, boolean isNet) {
                // The server wraps the object in a JSON array; removing every bracket leaves a
                // single object, though it also removes any bracket inside the values.
                if (response != null)
                    response = response.replace("[", "").replace("]", "");
                // Parsing as a MoreBean acts as a gate: when it yields null, no share panel is
                // shown.
                MoreBean moreBean = httpFormat(response, MoreBean.class);
                if (moreBean != null) {
                    // The second pass URL-decodes the text before JSON parsing, so details may
                    // arrive percent-encoded.
                    response = (URLDecoder.decode(response).replace("[", "").replace("]", "")).trim();
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj != null) {
                            String[] strs = obj.getString("details").split("\\,");// 标题,链接
                            if (strs.length > 0) {
                                shareTitle = strs[0];
                                ShareUrl = strs[1];
                                if (!ShareUrl.startsWith("http")) {
                                    ShareUrl = "http://" + ShareUrl;
                                }
                                ShowShareDialog();
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing failure here, including a missing details key, ends in a
                        // failure toast and no panel.
                        ShowToast("分享失败！");
                    }
                }
            }
        });
    }

    // 判断应用是否已经安装
    public String appis(String packname) {
        // Returns Y when the package manager finds packname and N when the lookup throws, which
        // getPackageInfo does for a package that is not installed; callers compare against these
        // one-letter strings.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (packageInfo == null) {
            return "N";
        } else {
            return "Y";
        }
    }

    /**
     * Starts the activity named by its package and class; the target is not checked, so
     * startActivity throws if no such activity exists.
     */
    public void openApp(String packname, String activityname) {
        Intent intent = new Intent();
        intent.setClassName(packname, activityname);
        startActivity(intent);
    }

    public void showMsg(String msg) {
        Toast toast = Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onLoad() {
        // Fetches the entries for the current layer and id; the response is rewritten before
        // parsing, so the JSON key package reaches TypeBean as mypack, and the quoted strings True
        // and False become 1 and 0.
        httpGet(PingRequest.con("typeList&layer=" + layer + "&id=" + mid, "typeList"), true, new LaneHttp.HttpCallback() {

            @Override
            public void callback(String response, boolean isNet) {
                if (response != null) {
                    // These are plain text replacements over the whole response, so they also
                    // change any value that contains the word package or those quoted strings.
                    response = response.replaceAll("package", "mypack").replaceAll("\"True\"", "\"1\"").replaceAll("\"False\"", "\"0\"");
                }
                TypeToken<List<TypeBean>> type = new TypeToken<List<TypeBean>>() {
                };
                List<TypeBean> typeBeans = httpFormatList(response, type);
                // An empty result writes nothing and leaves the adapter's earlier rows; otherwise
                // an add entry with open type -2 is appended last, and every row, that one
                // included, has itemCheck set to true.
                if (typeBeans.size() > 0) {
                    TypeBean addTypeBean = new TypeBean();
                    addTypeBean.setName("点击添加");
                    addTypeBean.setOpentype("-2");
                    addTypeBean.setImage("2130837677");
                    addTypeBean.setDetails("添加其它功能模块");
                    typeBeans.add(addTypeBean);
                    for (int i = 0; i < typeBeans.size(); i++) {
                        typeBeans.get(i).setItemCheck(true);
                    }
                    writeToAdapter(typeBeans);
                }
            }
        });
    }

    /**
     * Replaces the adapter's rows; MainAdapter handles the list refresh.
     */
    public void writeToAdapter(List<TypeBean> typeBeans) {
        adapter.setDatas(typeBeans);
    }

    /**
     * Clears delete mode and redraws only when it is on, so repeated taps do no extra work; called
     * from row taps and from the content-area click.
     */
    public void dissmissDel(View v) {
        if (adapter.isDelEnable) {
            adapter.isDelEnable = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the parent is a MainGroup, the menu key is consumed by clicking that parent's tab01
        // view; otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && getParent() instanceof MainGroup) {
            MainGroup parent = (MainGroup) getParent();
            parent.findViewById(R.id.tab01).performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }// 是否触发按键为菜单键
    }

    @Override
    protected void onResume() {
        super.onResume();
        // upFen runs only when getPhone returns a non-empty string.
        if (!"".equals(getPhone())) {
            upFen();
        }
    }

    /**
     * Last point value reported for each source, kept as a string; handler compares against it so
     * an unchanged value is not sent twice. Because each starts at 0, a first value of 0 is never
     * sent.
     */
    public String fen_YM = "0";
    public String fen_DL = "0";
    public String fen_DJ = "0";
    public String fen_WP = "0";
    public String fen_QM = "0";
    public String fen_MP = "0";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String jf = msg.obj + "";
            switch (msg.what) {
                case 0:
                    if (!fen_WP.equals(jf)) {
                        fen_WP = jf;
                        getHtml(jf, "Waps");
                    }
                    break;
                case 1:
                    if (!fen_QM.equals(jf)) {
                        fen_QM = jf;
                        getHtml(jf, "Qumi");
                    }
                    break;
                case 2:
                    if (!fen_DL.equals(jf)) {
                        fen_DL = jf;
                        getHtml(jf, "Dianjoy");
                    }
                    break;
            }
        }
    };

    public void upFen() {
    }

    /**
     * Value from StringUtils used as the pc parameter and as part of the md5 input in getHtml; an
     * empty value skips upFen in onResume.
     */
    public String getPhone() {
        return StringUtils.getParamPc2();
    }

    public String getModel() {
        return Build.MODEL;
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Writes two uppercase hex digits per byte, high nibble first; masking before the shift keeps
     * negative bytes in range, so 0x3C gives 3C and -1 gives FF.
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 uppercase hex
     * digits; if MessageDigest throws, the input comes back unchanged.
     */
    public String md5(String strObj) {

        try {

            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");

            digest.update(strObj.getBytes());

            byte messageDigest[] = digest.digest();

            // Create Hex String

            strObj = toHexString(messageDigest);

        } catch (Exception e) {

        }

        return strObj;

    }

    /**
     * Splits pathname at its last slash into a folder and a file name and places the folder under
     * GQB at the external storage root, so /cfg/a.txt becomes GQB/cfg plus a.txt. Missing folders
     * are created. Returns true on success and false on any exception, including a name with no
     * slash.
     */
    public boolean writeSD(String pathname, String content) {

        try {

            // 打开文件

            String fname = pathname.substring(pathname.lastIndexOf("/") + 1);

            String fpath = Environment.getExternalStorageDirectory().getPath() + ("/GQB") + pathname.substring(0, pathname.lastIndexOf("/"));

            File file = new File(fpath);

            File path = new File(fpath, fname);

            if (!file.exists()) {

                file.mkdirs();

            }

            // append is false, so any earlier content is replaced.
            FileOutputStream stream = new FileOutputStream(path, false);

            try {

                // 将content的内容写入到刚打开的文件中

                byte[] buf = content.getBytes();

                stream.write(buf);

            } finally {

                // 关闭文件

                stream.close();

            }

            return true;

        } catch (Exception e) {

        }

        return false;

    }

    /**
     * Resolves the path the same way as writeSD and returns the whole file decoded as UTF-8; a
     * missing file, a name without a slash and any read error all give an empty string.
     */
    public String readSD(String pthname) {

        try {

            String resultString = "";

            String fname = pthname.substring(pthname.lastIndexOf("/") + 1);

            String fpath = Environment.getExternalStorageDirectory().getPath() + ("/GQB") + pthname.substring(0, pthname.lastIndexOf("/"));

            File path = new File(fpath, fname);

            if (path.exists()) {

                FileInputStream stream = new FileInputStream(path);

                try {

                    byte[] buffer = new byte[1024];

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    int len;

                    // Reads up to 1 KB at a time into a growing buffer until read reports the end
                    // of the stream with -1.
                    while ((len = stream.read(buffer)) != -1) {

                        baos.write(buffer, 0, len);

                    }

                    byte[] data = baos.toByteArray();

                    baos.close();

                    resultString = EncodingUtils.getString(data, "UTF-8");

                } finally {

                    stream.close();

                }

            }

            return resultString;

        } catch (Exception e) {

        }

        return "";

    }

    /**
     * Uses the same path rule as writeSD, but nothing here catches the failure, so a name without
     * a slash makes substring throw to the caller.
     */
    public boolean existSD(String pthname) {

        String fname = pthname.substring(pthname.lastIndexOf("/") + 1);

        String fpath = Environment.getExternalStorageDirectory().getPath() + ("/GQB") + pthname.substring(0, pthname.lastIndexOf("/"));

        File path = new File(fpath, fname);

        if (path.exists()) {

            return true;

        }

        return false;

    }

    /**
     * Sends one points update as a GET request with pc, yy, pt and jf in the query; md5 signs the
     * phone, pt, the constant, jf and the suffix jifen, concatenated in that order. Response lines
     * are joined without separators, and on any failure the text read so far, often empty, is
     * returned.
     */
    public String getHtml(String jf, String pt) {
        String jifen = "http://points.vendor.example/ashx/jifen.ashx?get=up_jifen&pc=" + getPhone() + "&yy=" + ApiConstant.HTTPREQUESTPARAM_NAME_VALUE2 + "&pt=" + pt + "&jf=" + jf + "&md5="
                + md5(getPhone() + pt + ApiConstant.HTTPREQUESTPARAM_NAME_VALUE2 + jf + "jifen");

        StringBuffer sb = new StringBuffer();

        BufferedReader buffer = null;

        try {

            URL url = new URL(jifen);

            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));

            String result = null;

            while ((result = buffer.readLine()) != null) {

                sb.append(result);

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            try {

                if (buffer != null) {

                    buffer.close();

                }

            } catch (IOException e1) {

                e1.printStackTrace();

            }
        }
        return sb.toString();

    }

    /**
     * 弹出分享的框口显示主界面内容
     */
    private PopupWindow window = null;

    /**
     * Builds the share panel from the popmenu layout with a grid of share icons; a grid tap shares
     * the title followed directly by the URL, with no separator, and then closes the panel.
     */
    private void ShowShareDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popmenu, null);
        Button btn1 = (Button) view.findViewById(R.id.cancel);
        GridView grid = (GridView) view.findViewById(R.id.gridview);
        MainIconAdapter adapter1 = new MainIconAdapter(this, StringUtils.getShareIcons());
        grid.setAdapter(adapter1);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                String shareTxt = shareTitle + ShareUrl;
                Share(shareTxt, index);
                window.dismiss();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        // The PopupWindow is created, focusable and with a background drawable, only on the first
        // call; later calls show the same window again.
        if (window == null) {
            window = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
            window.setAnimationStyle(R.style.popuStyle);
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        // Shown at full width at the bottom of main_layout.
        window.showAtLocation(findViewById(R.id.main_layout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * index is the grid position from the share panel: positions 0 to 4 each pick a ShareSDK
     * platform, set key to that platform's label for SharePost and share the text with this
     * activity as listener. Any other index shares nothing and leaves key unchanged.
     */
    public void Share(String shareTxt, int index) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_TEXT);
        shareParams.setTitle("附近分享");
        shareParams.setText(shareTxt);
        shareParams.setUrl(ShareUrl);

        switch (index) {
            case 0:
                key = "朋友圈";
                Platform wechatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
                try {
                    // Only this platform gets a local image, the launcher icon copied to a file;
                    // if the copy fails, the text is shared without the image.
                    shareParams.setImagePath(getImagePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                wechatMoments.setPlatformActionListener(this);
                wechatMoments.share(shareParams);

                break;
            case 1:
                key = "微信";
                Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
                wechat.setPlatformActionListener(this);
                wechat.share(shareParams);
                break;
            case 2:
                key = "微博";
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                sina.setPlatformActionListener(this);
                sina.share(shareParams);
                break;
            case 3:
                key = "QQ";
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(this);
                qq.share(shareParams);
                break;
            case 4:
                key = "QQ空间";
                // This platform also gets a remote image URL plus title URL and site fields, and
                // both URL fields point at ShareUrl.
                shareParams.setImageUrl("http://files.vendor.example/ic_launcher.png");
                shareParams.setTitleUrl(ShareUrl);
                shareParams.setSite("附近");
                shareParams.setSiteUrl(ShareUrl);
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(this);
                qzone.share(shareParams);
                break;
        }
    }

    /**
     * Copies the raw launcher icon to a new file at the external storage root, named with the
     * current time in milliseconds, and returns its path, so each call creates a new file. Any
     * failure is rethrown as an IOException.
     */
    private String getImagePath() throws IOException {

        String path = Environment.getExternalStorageDirectory() + "/" + new Date().getTime() + ".png";
        try {
            InputStream is = getResources().openRawResource(R.drawable.ic_launcher);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(path)));
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                int len = -1;
                byte[] buf = new byte[20 * 1024];
                // Copies in 20 KB chunks until read returns 0 or -1.
                while (true) {
                    len = bis.read(buf);
                    if (len > 0) {
                        bos.write(buf, 0, len);
                    } else {
                        break;
                    }
                }
                bos.flush();
            } finally {
                bos.close();
                bis.close();
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        return path;
    }

    /**
     * Receives the messages that the platform callbacks pass to UIHandler with this activity as
     * the callback; arg1 is 1 for complete, 2 for error and 3 for cancel, and only completion
     * posts the share to the server.
     */
    @Override
    public boolean handleMessage(Message msg) {
        actionToString(msg.arg2);
        switch (msg.arg1) {
            case 1:
                SharePost();
                break;
        }
        return false;
    }

    /**
     * Reports the share using the key set in Share, so Share must have run first; the same request
     * string is passed as both arguments to PingRequest.con2. When the reply parses as a PostBean,
     * its message is shown as a toast.
     */
    private void SharePost() {
        String url = "share_submit&id=0&key=" + key;
        httpGet(PingRequest.con2(url, url), false, new LaneHttp.HttpCallback() {

            @Override
            public void callback(String response, boolean isNet) {
                PostBean postbean = httpFormat(response, PostBean.class);
                if (postbean != null) {
                    postbean.getCode();
                    ShowToast(postbean.getMsg());
                }
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Cancel and complete attach the platform as obj; onError does not, so obj is null in
        // error messages.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        System.out.println("er:" + t.getMessage());
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Label of the last chosen platform, written by Share and read by SharePost when a share
     * completes; it starts empty.
     */
    String key = "";

    /**
     * Maps a ShareSDK action code to the name of its constant, returning UNKNOWN for any other
     * value.
     */
    public static String actionToString(int action) {
        switch (action) {
            case Platform.ACTION_AUTHORIZING:
                return "ACTION_AUTHORIZING";
            case Platform.ACTION_GETTING_FRIEND_LIST:
                return "ACTION_GETTING_FRIEND_LIST";
            case Platform.ACTION_FOLLOWING_USER:
                return "ACTION_FOLLOWING_USER";
            case Platform.ACTION_SENDING_DIRECT_MESSAGE:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case Platform.ACTION_TIMELINE:
                return "ACTION_TIMELINE";
            case Platform.ACTION_USER_INFOR:
                return "ACTION_USER_INFOR";
            case Platform.ACTION_SHARE:
                return "ACTION_SHARE";
        }
        return "UNKNOWN";
    }
}
