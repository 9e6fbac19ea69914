/*
 * Holds one goods listing as a serializable data object, which BuyFragment reads back from its
 * "goods" argument, and also carries the click handlers that open a screen for that listing. The
 * Context, the dialog and both listeners are transient, so they are left out of the serialized
 * form and start out null after it is read back. Tapping an item either asks Utils.getLiaoType for
 * a chat code and opens NewFeedbackActivity, or opens GoodsActivity. The chat path stores the
 * tapped view's Context in contrex first, because getMSg, ShowPro and ShowToast all depend on it.
 * calcDistance fills distance from the user's position and lat_g/lon_g.
 */
package com.garleto.near.app.entity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.md.near.m.util.UserInfo;

import com.garleto.near.app.activity.goods.GoodsActivity;
import com.garleto.near.app.activity.my.PublishDetailActivity;
import com.garleto.near.utils.LocationUtils;
import com.garleto.near.utils.Utils;
import com.tordanor.NewFeedbackActivity;
import com.mlj.framework.data.BaseData;
import com.belrizo.xsjzb333.R;

import org.json.JSONObject;

public class GoodsEntity extends BaseData
{
    /**
     * Keep this value fixed so that objects serialized earlier can still be read back into this
     * class.
     */
    private static final long serialVersionUID = 2159495959415415781L;
    public long id;
    public String pic;
    public String name;
    public String title;
    public String adurl;
    public String adimage;
    public float price;
    public int num;
    public String distance;
    public String type;
    public String type1;
    public String type2;
    public String user;
    public String content;
    public String jianjie;
    public String item;
    public String time;
    public String buttontxt;
    public String addr;
    public float price2;
    public int star;
    public String bbsnum;
    public String phone;
    public String[] pics;
    public boolean selected = false;

    public double lon_s,lat_s,lon_g,lat_g;

    /**
     * Checks only the first element, so {"", "a.jpg"} gives false while {"a.jpg", ""} gives true.
     */
    public boolean haspics(){
        return pics != null && pics.length > 0 && !TextUtils.isEmpty(pics[0]);
    }

    /**
     * Null until the chat branch of onclick sets it, and null again after deserialization because
     * it is transient.
     */
    private transient Context contrex;
    /**
     * 计算商品距离
     */
    public void calcDistance()
    {
        //距离为空时才计算
        if (TextUtils.isEmpty(distance))
        {
            // Runs only while distance is empty, so a value that is already set, including "未知"
            // (unknown), is never recomputed.
            double lat = UserInfo.getLatitude(); // 纬度
            double lon = UserInfo.getLongitude(); // 经度
            // Zero counts as a missing coordinate, so a real position exactly on the equator or
            // prime meridian also yields "未知".
            if (lat == 0 || lon == 0 || lat_g == 0 || lon_g == 0)
                distance = "未知";
            else
            {
                // Only the g pair of coordinates is used here; the s pair plays no part in this
                // calculation.
                double d = LocationUtils.getGPSDistance(lat, lon, lat_g, lon_g);
                distance = LocationUtils.getDistance(d);
            }
        }
    }

    /**
     * Does nothing unless the view sits in an Activity, because both branches need it to start
     * another screen.
     */
    public transient View.OnClickListener onclick =  new View.OnClickListener() {
        public void onClick(View v) {
            Context context = v.getContext();
            if(context instanceof Activity){
                if(type2.equals("直接聊天")){
                    // Must be stored before getMSg runs, since getMSg and ShowToast use contrex
                    // rather than the view.
                    contrex = context;
                    getMSg();
                }else{
                    Activity activity = (Activity)context;
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("item", type1);
                    System.out.println("----------------->utenL:" + type1);
                    intent.putExtra("goods_id", id);
                    // The chat branch also uses request code 110, so the result cannot tell which
                    // of the two screens returned.
                    activity.startActivityForResult(intent, 110);
                }
            }

        }
    };

    /**
     * Opens the owner's detail screen with request code 1007, passing the same id and type1 extras
     * as the browse path.
     */
    public transient View.OnClickListener onclick_publish =  new View.OnClickListener() {
        public void onClick(View v) {
            Context context = v.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, PublishDetailActivity.class);
                intent.putExtra("goods_id", id);
                intent.putExtra("item", type1);
                activity.startActivityForResult(intent, 1007);
            }
        }
    };

    /**
     * Parses the response as JSON and converts its "code" to a long orderId. Malformed JSON, a
     * missing code or a non-numeric code all raise an exception that ends in the failure toast.
     */
    private void getMSg(){
        String response = Utils.getLiaoType(type1, id);
        try {
            JSONObject temp = new JSONObject(response);
            if (temp != null) {
                Activity activity = (Activity)contrex;
                String code = temp.getString("code");
                Intent intent1 = new Intent();
                intent1.setClass(contrex,NewFeedbackActivity.class).putExtra("orderId",Long.parseLong(code)).putExtra("header","附近的人");
                activity.startActivityForResult(intent1, 110);
            }
        } catch (Exception e) {
            ShowToast("连接对方失败！");

        }
    }

    transient Dialog prodidialog;
    /**
     * Needs contrex to be set first and keeps the dialog in prodidialog, replacing any earlier
     * reference.
     */
    public void ShowPro(String msg) {
        prodidialog = new Dialog(contrex, R.style.dialog_remove_edge);
        View view = LayoutInflater.from(contrex).inflate(R.layout.progress_bar, null);
        TextView progress_bar_dlg_content = (TextView) view.findViewById(R.id.progress_bar_dlg_content);
        progress_bar_dlg_content.setText(msg);
        prodidialog.setContentView(view);
        prodidialog.show();
    }

    public void ShowToast(String msg) {
        Toast.makeText(contrex, msg, Toast.LENGTH_SHORT).show();
    }
}
