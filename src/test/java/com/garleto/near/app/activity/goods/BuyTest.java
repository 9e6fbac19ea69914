package com.garleto.near.app.activity.goods;

import static com.garleto.near.app.activity.my.ChatTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.activity.my.ChatTest;
import com.garleto.near.app.activity.my.MessageListActivity2;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.utils.StringUtils;
import com.tordanor.Screen;
import com.tordanor.WebActivity;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.ChatOps;
import server.Goods;
import server.GoodsOps;
import server.Orders;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

	static final String SELLER = "BUYSELLER";

	@Before
	public void server() {
		Screen.start();
		UserEntity.get().update("李四", "13900000000", "和平路2号", "");
	}

	static Goods goods(int stock) {
		return GoodsOps.add(1201, SELLER, "买卖测试商品", "一件用来买的商品", 25, stock, 31.23, 121.47, 1);
	}

	/** The goods detail as a list row opens it; answers once the detail shows. */
	static GoodsActivity detail(Goods g, String opentxt) {
		Intent intent = new Intent(Robolectric.setupActivity(Activity.class), GoodsActivity.class);
		intent.putExtra("item", g.type1).putExtra("goods_id", g.id).putExtra("openurl", "12").putExtra("opentxt", opentxt);
		GoodsActivity screen = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		until(() -> Screen.texts(screen.getWindow().getDecorView()).contains("数量最多购买" + g.num + "件"));
		return screen;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void anOrderFromTheDetailOpensItsChat() {
		Goods g = goods(3);
		GoodsActivity screen = detail(g, "");
		assertEquals(Arrays.asList("李四", "13900000000", "和平路2号"),
				Arrays.asList(text(screen, R.id.tvuser1), text(screen, R.id.tvphone1), text(screen, R.id.tvaddr1)));
		for (int i = 0; i < 4; i++) {
			screen.findViewById(R.id.btnadd).performClick();
		}
		assertEquals("3", text(screen, R.id.tvnum1));
		assertEquals("¥75.0", text(screen, R.id.total));
		for (int i = 0; i < 4; i++) {
			screen.findViewById(R.id.btnsub).performClick();
		}
		assertEquals("1", text(screen, R.id.tvnum1));
		((EditText) screen.findViewById(R.id.tvnum1)).setText("4");
		screen.findViewById(R.id.btnbuy).performClick();
		assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.tvnum1)).setText("2");
		((EditText) screen.findViewById(R.id.tvaddr1)).setText("和平路3号");
		screen.findViewById(R.id.btnbuy).performClick();
		until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult chat = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MessageListActivity2.class.getName(), chat.intent.getComponent().getClassName());
		Orders.Order o = Orders.ORDERS.get(chat.intent.getLongExtra("order_id", 0));
		assertEquals(Arrays.asList(g.id, 2, 50f, 2, StringUtils.getParamPc(), "和平路3号"),
				Arrays.asList(o.goodId, o.num, o.total, o.status, o.buyer, o.addr));
		assertEquals(50f, chat.intent.getFloatExtra("goods_price", 0), 0);
		assertEquals(1, g.num);
		assertEquals("和平路3号", UserEntity.get().addr);
	}

	@Test
	public void aK1ListRowOrdersAtOnceAndOpensTheChatWithTheSeller() {
		Goods g = GoodsOps.add(7201, SELLER, "一键下单的商品", "点一下就下单", 8, 5, 31.23, 121.47, 1);
		Intent intent = new Intent(Robolectric.setupActivity(Activity.class), GoodsListActivity.class);
		intent.putExtra("goods_type", 0).putExtra("goods_item", "一键下单").putExtra("goods_id", 7201)
				.putExtra("openurl", "12").putExtra("opentxt", "K1");
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
		until(() -> Screen.texts(list.getWindow().getDecorView()).contains(g.title));
		ChatTest.row(list, g.title).findViewById(R.id.pic).performClick();
		until(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		Intent chat = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(MessageListActivity2.class.getName(), chat.getComponent().getClassName());
		assertEquals(ChatOps.direct(StringUtils.getParamPc(), g).id, chat.getLongExtra("order_id", 0));
		assertEquals(5, g.num);
	}

	@Test
	public void withK3TheBuyButtonOpensTheShopPageAndOrdersNothing() {
		Goods g = goods(2);
		GoodsActivity screen = detail(g, "K3");
		screen.findViewById(R.id.btnbuy).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(g.content, web.getStringExtra("url"));
		long end = System.currentTimeMillis() + 1000;
		until(() -> System.currentTimeMillis() > end);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertEquals(2, g.num);
	}

	@Test
	public void withK4TheBuyButtonOpensPaySelectWhichOrdersAndPaysFromTheBalance() {
		Goods g = goods(4);
		GoodsActivity screen = detail(g, "K4");
		((EditText) screen.findViewById(R.id.tvnum1)).setText("2");
		screen.findViewById(R.id.btnbuy).performClick();
		Intent select = shadowOf(screen).getNextStartedActivity();
		assertEquals(PaySelectActivity.class.getName(), select.getComponent().getClassName());
		assertEquals(g.id, ((GoodsEntity) select.getSerializableExtra("mDataItem")).id);
		assertEquals(Arrays.asList(2, 25f, "李四", "K4"), Arrays.asList(select.getIntExtra("goods_num", 0),
				select.getFloatExtra("goods_price", 0), select.getStringExtra("user"), select.getStringExtra("opentxt")));

		ApiServer.userOrCreate(StringUtils.getParamPc()).credit("充值", new BigDecimal("50"));
		PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, select).setup().get();
		assertTrue(Screen.texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("支付宝支付", "我的余额")));
		ListView types = (ListView) pay.findViewById(R.id.selectList);
		until(() -> types.getChildCount() == 2);
		types.performItemClick(types.getChildAt(1), 1, 1);
		pay.findViewById(R.id.btn_Buysel).performClick();
		until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent chat = shadowOf(pay).getNextStartedActivity();
		assertEquals(MessageListActivity2.class.getName(), chat.getComponent().getClassName());
		Orders.Order o = Orders.ORDERS.get(chat.getLongExtra("order_id", 0));
		assertEquals(Arrays.asList(2, 0, 50f), Arrays.asList(o.num, o.status, o.total));
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void alipayInPaySelectOrdersOpensTheChatAndPayWhichAsksForTheMerchantSettings() {
		Goods g = goods(2);
		GoodsActivity screen = detail(g, "K4");
		screen.findViewById(R.id.btnbuy).performClick();
		PaySelectActivity select = Robolectric.buildActivity(PaySelectActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		select.findViewById(R.id.btn_Buysel).performClick();
		until(() -> shadowOf(select).peekNextStartedActivity() != null);
		Intent chat = shadowOf(select).getNextStartedActivity();
		Orders.Order o = Orders.ORDERS.get(chat.getLongExtra("order_id", 0));
		assertEquals(Arrays.asList(g.id, 2), Arrays.asList(o.goodId, o.status));
		Intent payIntent = shadowOf(select).getNextStartedActivity();
		assertEquals(o.id, payIntent.getLongExtra("order_id", 0));
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		assertTrue(Screen.texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("买卖测试商品", "总价：¥25.0")));
		pay.findViewById(R.id.btnbuy).performClick();
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("需要配置PARTNER | RSA_PRIVATE| SELLER", shadowOf(warning).getMessage().toString());
		assertEquals(2, o.status);
	}

	@Test
	public void payShowsTheTotalInThePricesDecimals() {
		Intent intent = new Intent(Robolectric.setupActivity(Activity.class), PayActivity.class)
				.putExtra("goods_name", "小数价商品").putExtra("goods_num", 3).putExtra("goods_price", 1.1f);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		assertTrue(Screen.texts(pay.getWindow().getDecorView()).contains("总价：¥3.3"));
	}
}
