/*
 * Collects the server hosts, request action names and request parameter keys and values that the
 * app's network code reads. Every host field except API_JIFEN reads the "api_site" system property
 * when it is set and otherwise falls back to its own default, so one property sends the base, map,
 * icon and chat-image traffic to a single server. Fields without final, such as the offer-wall
 * switches and the parameter values, can be reassigned at runtime, and every reader then sees the
 * last value written.
 */
package com.garleto.near.app.context;

public class ApiConstant {

    //host && path
    public static final String API_site = System.getProperty("api_site", "http://api.example");
    public static final String API_app = "app1";
    public static final String API_BASE = API_site + "/ashx/fujin4.ashx";
    //地图图片、聊天头像和图片的服务器（设置了api_site时都用它）
    public static final String API_MAP = System.getProperty("api_site", "http://api.map.baidu.com") + "/staticimage";
    /**
     * Like API_MAP, these read the same property, but unlike API_BASE they use the bare host with
     * no path suffix, so with api_site set both resolve to exactly that value.
     */
    public static final String API_ICON = System.getProperty("api_site", "http://icon.chatapp.example");
    public static final String API_MSGIMG = System.getProperty("api_site", "http://apk.chatapp.example");

    /**
     * Not final, so other code can overwrite these IDs and keys at runtime instead of using the
     * defaults here.
     */
    public static String JFQ_APPX_ID="a";
    public static String JFQ_APPX_KEY="a";
    public static String JFQ_APPX_ISOPEN="0";//积分墙开关 0不开启，1开启

    public static String START_PAGE_ISOPEN="1";//开关启动页

    public static String JFQ_YOUMI_ID="a";//有米积分墙 AppId
    public static String JFQ_YOUMI_KEY="a";//有米积分墙 AppKey
    public static String JFQ_QUMI_ID="a";//趣米积分墙 AppId
    public static String JFQ_QUMI_KEY="a";//趣米积分墙 AppKey
    public static String JFQ_DIANJOY_KEY="a";
    public static String JFQ_WAPS_KEY="a";//WAPS积分墙 AppKey
    public static String JFQ_D7_KEY="a";
    public static String JFQ_MOPAN_ID="a";
    public static String JFQ_MOPAN_KEY="a";

    public static final String _MD5 = "MD5_KEY_PLACEHOLDER";

    public static final String _MD6 = "add";

    /**API**/
    public static final String API_GOODSLIST = "goods_list";
    /**
     * Plain string identifiers, not URLs; none of them depends on api_site.
     */
    public static final String API_HISGOODSLIST = "his_goods_list";
    public static final String API_RELATIVEGOODSLIST = "relative_goods_list";
    public static final String API_GOODSDETAIL = "goods_detail";
    public static final String GOOD_FORUMCOMMENT = "bbs_list";
    public static final String GOOD_COMMENT = "comment_list";
    public static final String FORUMCOMMENT_ADD = "bbs_add";
    public static final String API_GOODSBUY = "goods_buy";


    public static final String API_PUBLISH_ITEM = "publish_item";
    public static final String API_PUBLISH_TYPE = "publish_type";
    public static final String API_UPDATEINFO = "update_info";
    public static final String API_UPLOADPIC = "up_pic";
    public static final String API_UPLOADICON = "up_pic_user";
    public static final String API_PUBLISH_PRODUCT = "publish_content";
    public static final String API_BUYLIST = "my_message";
    public static final String API_CHATSUBMIT = "chat_submit";
    public static final String API_CHATPAY = "chat_pay";
    public static final String API_CHATLIST = "chat_list";

    //我的相关代码
    public static final String API_BUYDETAIL = "my_buydetail";
    public static final String API_BUYCANCEL = "my_buyupdate";
    public static final String API_SALEDETAIL = "my_saledetail";
    public static final String API_SALESHIP = "my_saleupdate";
    public static final String API_BILLLIST = "my_billlist";
    public static final String API_MYINFO = "my_info";
    public static final String API_SALELIST= "my_salelist";
    public static final String API_PUBLISHLIST= "my_publishlist";
    public static final String API_PUBLISHDELETE= "my_publishdelete";
    public static final String API_PUBLISHUPDATE= "my_publishupdate";

    /**
     * These three values are mutable, while the matching keys below are final, so only the values
     * can change at runtime.
     */
    public static  String HTTPREQUESTPARAM_NAME_VALUE = "12333";

    public static  String HTTPREQUESTPARAM_NAME_VALUE2 = "12333";

    public static  String HTTPREQUESTPARAM_NAME_VALUE3 = "发现一";

	public static final String HTTPREQUESTPARAM_KEY = "jifen";

	public static final String HTTPREQUESTPARAM_KEY2 = "one";

	public static final String HTTPREQUESTPARAM_KEY3 = "dir";

	/**
	 * Mutable like the parameter values above, so the last assignment wins for every reader.
	 */
	public static String publish_type_VALUE = "1166";

	public static final String APKPACKAGE = "apkpackage";

    public static final String API_MESSAGELIST = "message_list";
    public static final String API_MESSAGEPOST = "message_submit";

    /**
     * A complete URL with its query already attached; it is not built from API_site, so the
     * api_site property never redirects it.
     */
    public static final String API_JIFEN = "http://points.example/ashx/jifen.ashx?get=up_jifen";
}
