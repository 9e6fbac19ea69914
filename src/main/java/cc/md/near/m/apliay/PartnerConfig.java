package cc.md.near.m.apliay;

import com.garleto.near.app.context.ApiConstant;

/** The Alipay merchant settings (none are configured here, so the app never starts a payment) and the order text. */
public class PartnerConfig {

	/** 合作者身份ID */
	public static String PARTNER() {
		return "";
	}

	/** 收款支付宝账号 */
	public static String SELLER() {
		return "";
	}

	/** 商户私钥，pkcs8格式 */
	public static String RSA_PRIVATE() {
		return "";
	}

	/** The order text to sign; app names the app whose server is notified of the payment. */
	public static String getOrderInfo(String orderNo, String price, String subject, String body, String app) {
		String orderInfo = "partner=\"" + PARTNER() + "\"";
		orderInfo += "&seller_id=\"" + SELLER() + "\"";
		orderInfo += "&out_trade_no=\"" + orderNo + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + ApiConstant.API_BASE + "?get=alipay_notify&app=" + app + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}
}
