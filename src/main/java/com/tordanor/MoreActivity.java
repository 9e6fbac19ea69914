/*
 * Serves as a menu screen whose buttons all route to btnClick through the click attribute of
 * @ViewInject. Each button then takes one of three paths: it opens WebActivity with a fixed URL,
 * it fetches a page URL from the server by type through load, or it starts another activity.
 * onCreate reads the first locally stored UserBean to get the userid that the feedback screen
 * receives. The location picked on the map screen comes back through onActivityResult and is saved
 * with UserInfo.
 */
package com.tordanor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.MoreBean;
import cc.md.near.m.bean.UserBean;
import cc.md.near.m.util.PingRequest;
import cc.md.near.m.util.UserInfo;

import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.activity.my.BillListActivity;
import com.garleto.near.app.activity.my.PublishListActivity;
import com.garleto.near.app.activity.my.UpdateInfoActivity;
import com.belrizo.xsjzb333.R;

import java.net.URLDecoder;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import zline.base.DialogCallback;
import zline.lane.LaneHttp;

public class MoreActivity extends SectActivity {
    /**
     * Left empty because every click is wired by the annotations on the fields below.
     */
    @Override
    public void onListener() {
    }

    @ViewInject(click = "btnClick", id = R.id.more_btn_1_flag)
    Button btn_1_flag;
    @ViewInject(click = "btnClick", id = R.id.more_btn_2_feedback)
    Button btn_2_feedback;
    @ViewInject(click = "btnClick", id = R.id.more_btn_3_help)
    Button btn_3_help;
    @ViewInject(click = "btnClick", id = R.id.more_btn_4_bussness)
    Button btn_4_bussness;
    @ViewInject(click = "btnClick", id = R.id.more_btn_5_about)
    Button btn_5_about;
    @ViewInject(click = "btnClick", id = R.id.more_btn_6_phone)
    Button btn_6_phone;
    @ViewInject(click = "btnClick", id = R.id.more_btn_exit)
    Button btn_7_exit;
    @ViewInject(click = "btnClick", id = R.id.imgbilllist)
    Button btn_8_billlist;
    @ViewInject(click = "btnClick", id = R.id.imgpublishlist)
    Button btn_9_publishlist;
    @ViewInject(click = "btnClick", id = R.id.imgmy)
    Button btn_10_my;
    @ViewInject(click = "btnClick", id = R.id.more_btn_app)
    Button more_btn_app;
    @ViewInject(click = "btnClick", id = R.id.more_btn_m1)
    Button more_btn_m1;

    /**
     * Stays empty when no stored user exists; this is the value handed to the feedback screen.
     */
    String userid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);
        // Reads every UserBean row from the local FinalDb and uses only the first. With no rows,
        // userBean stays null and userid stays "".
        FinalDb db = FinalDb.create(this);
        List<UserBean> list = db.findAll(UserBean.class);
        UserBean userBean = null;
        if (list != null && list.size() > 0) {
            userBean = list.get(0);
        }
        if (userBean != null) {
            userid = userBean.getI();
        }
    }

    @Override
    protected void initialHeader(Button btn_left, Button btn_title,
                                 Button btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText("更多");
    }

    @Override
    public void onLoad() {
    }

    /**
     * Requests "more&type=" plus the given type, then turns the reply into a MoreBean. Its details
     * field, URL-decoded, becomes the url that WebActivity opens, and the clicked view's id is
     * forwarded too.
     */
    private void load(final String type, final View v) {
        httpGet(
                PingRequest.con("more&type=" + type, "more"),
                true,
                new LaneHttp.HttpCallback() {
                    @Override
                    public void callback(String json, boolean progress) {
                        // Logging and bracket stripping happen only for a non-null reply. A null
                        // reply still goes to httpFormat, and the page opens only if that yields a
                        // MoreBean.
                        if (json != null) {
                            showLog(type, json);
                            json = json.replace("[", "").replace("]", "");
                        }
                        MoreBean moreBean = httpFormat(json, MoreBean.class);
                        if (moreBean != null) {
                            // A type that matches none of the names below leaves the title empty.
                            String title = "";
                            if (type.equals("sevices")) {
                                title = "客服电话";
                            } else if (type.equals("help")) {
                                title = "使用帮助";
                            } else if (type.equals("business")) {
                                title = "商务合作";
                            } else if (type.equals("about")) {
                                title = "关于我们";
                            } else if (type.equals("publish")) {
                                title = "发布帮助";
                            } else if (type.equals("sharetitle")) {
                                title = "分享标题";
                            } else if (type.equals("shareurl")) {
                                title = "分享地址";
                            }
                            Intent intent = new Intent(MoreActivity.this,
                                    WebActivity.class);
                            intent.putExtra("id", v.getId());
                            intent.putExtra("title", title);
                            intent.putExtra("url",
                                    URLDecoder.decode(moreBean.getDetails()));
                            startActivity(intent);
                        }
                    }
                }

        );
    }

    public void btnClick(final View v) {
        Intent intent = new Intent(MoreActivity.this, WebActivity.class);
        intent.putExtra("id", v.getId());

        // Shared by the two fixed-URL cases, m1 and app; the earlier intent is not the one they
        // start.
        Intent intent2 = new Intent(MoreActivity.this, WebActivity.class);
        switch (v.getId()) {
            // Opens the map screen in picking mode, not show-only, under request code 1002, which
            // onActivityResult handles.
            case R.id.more_btn_1_flag: {
                Intent intent3 = new Intent(MoreActivity.this,
                        BaiduMapActivity.class);
                intent3.putExtra("baidumap_showonly", false);
                startActivityForResult(intent3, 1002);
            }
            break;
            case R.id.more_btn_m1: {
                intent2.putExtra("title", "审核发布");
                intent2.putExtra("url", "http://app1.review-host.example/m1.htm?t=1");
                startActivity(intent2);
            }
            break;
            case R.id.more_btn_app: {
                intent2.putExtra("title", "制作APP");
                intent2.putExtra("url", "http://my.app-maker.example/android/add_app.htm");
                startActivity(intent2);
            }
            break;
            case R.id.more_btn_2_feedback: {
                Intent it = new Intent();
                it.setClass(this, NewFeedbackActivity.class).putExtra("userid", userid);
                startActivity(it);
            }
            break;
            // The about, help and business buttons go through load, so their page address comes
            // from the server, not from this code.
            case R.id.more_btn_5_about: {
                load("about", v);
            }
            break;
            case R.id.more_btn_exit:
                btnExit();
                break;
            case R.id.more_btn_3_help: {
                load("help", v);
            }
            break;
            case R.id.more_btn_4_bussness: {
                load("business", v);
            }
            break;
            // PhoneActivity fetches and shows the numbers itself, so no data is passed along.
            case R.id.more_btn_6_phone:
                startActivity(PhoneActivity.class);
                break;
            case R.id.imgmy:
                startActivity(UpdateInfoActivity.class);
                break;
            case R.id.imgpublishlist:
                startActivity(PublishListActivity.class);
                break;
            case R.id.imgbilllist:
                startActivity(BillListActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002, the map pick, is handled; other results are ignored.
        switch (requestCode) {
            case 1002:
                if (resultCode == RESULT_OK) {
                    // The coordinates arrive as integers scaled by one million; for example,
                    // 39915000 divided by 1e6 gives 39.915.
                    int lat = data.getIntExtra("location_latitude", 0);
                    int lng = data.getIntExtra("location_longitude", 0);
                    // A zero in either coordinate is taken as no location, and the stored one is
                    // left unchanged.
                    if (lat != 0 && lng != 0) {
                        UserInfo.setUserSetLocation((double) lat / 1e6,
                                (double) lng / 1e6);
                    }
                }
                break;
        }
    }

    /**
     * Asks for confirmation, then closes this screen.
     */
    public void btnExit() {
        // Cancelling passes a null callback, so only the confirm button finishes the activity.
        showAlertDialog("确认退出应用?", "退出", "取消", new DialogCallback() {
            @Override
            public void callback() {
                finish();
            }
        }, null);
    }
}
