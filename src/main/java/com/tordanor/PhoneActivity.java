/*
 * Shows a list of support phone numbers and dials the one tapped. onLoad first shows any PhoneBean
 * rows stored in the local database and, when there are some, turns off the progress dialog for
 * the request. It then fetches the "sevices" entry from the server, splits its details text on
 * semicolons into one bean per number, and replaces the adapter's data. Tapping an item reads its
 * number from the adapter's current list.
 */
package com.tordanor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cc.md.near.m.adapter.PhoneAdapter;
import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.PhoneBean;
import cc.md.near.m.util.PingRequest;

import com.belrizo.xsjzb333.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import zline.lane.LaneCtxFun;
import zline.lane.LaneHttp;

public class PhoneActivity extends SectActivity {
    PhoneAdapter adapter;
    @ViewInject(id = R.id.conn_list)
    ListView lv_conn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_layout);
        // The adapter binds to lv_conn, so onLoad and the item listener both depend on it being
        // created here.
        adapter = new PhoneAdapter(this, lv_conn);
    }

    @Override
    protected void initialHeader(Button btn_left, Button btn_title,
                                 Button btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText("客服电话");
    }

    @Override
    public void onLoad() {
        // A progress dialog is shown only on a first load with nothing cached, so cached numbers
        // appear without a blocking spinner.
        boolean progress = true;
        List<PhoneBean> phoneBeans = dbFindAll(PhoneBean.class);
        if (phoneBeans.size() > 0) {
            progress = false;
            writeToPhote(phoneBeans);
        }
        LaneHttp.HttpCallback callback = new LaneHttp.HttpCallback() {

            @Override
            public void callback(String json, boolean progress) {
                if (json != null) {
                    List<PhoneBean> jsonBeans = null;
                    // The whole reply is URL-decoded before the brackets are stripped. For
                    // example, [{"details":"123;456"}] becomes one object whose details text
                    // yields two beans, "123" and "456".
                    json = URLDecoder.decode(json).replace("[", "")
                            .replace("]", "").trim();
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object != null) {
                            String details = object.getString("details");
                            String[] arrStrings = details.split("\\;");
                            if (arrStrings.length > 0) {
                                jsonBeans = new ArrayList<PhoneBean>();
                                for (int i = 0; i < arrStrings.length; i++) {
                                    PhoneBean bean = new PhoneBean();
                                    bean.setDetails(arrStrings[i]);
                                    jsonBeans.add(bean);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Runs whether or not parsing succeeded, so jsonBeans may be null here when
                    // the JSON or its details key was bad.
                    writeToPhote(jsonBeans);
                }
            }
        };
        httpGet(PingRequest.con("more&type=sevices", "more"), progress,
                callback);
    }

    public void writeToPhote(List<PhoneBean> phoneBeans) {
        adapter.setDatas(phoneBeans);
    }

    public void btnClick(View v) {

    }

    @Override
    public void onListener() {
        lv_conn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The position indexes straight into the adapter's list. A blank number shows a
                // toast instead of starting the dial.
                PhoneBean item = adapter.getDatas().get(position);
                String tel = item.getDetails();
                if (isBlank(tel)) {
                    showText("没有此电话 !");
                } else {
                    LaneCtxFun.instance(This).sendTel(tel);
                }
            }
        });
    }
}
