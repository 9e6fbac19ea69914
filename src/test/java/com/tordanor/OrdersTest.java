package com.tordanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.activity.my.BillListActivity;
import com.garleto.near.app.activity.my.BuyDetailActivity;
import com.garleto.near.app.activity.my.BuyListActivity;
import com.garleto.near.app.activity.my.MessageListActivity;
import com.garleto.near.app.activity.my.MessageListActivity2;
import com.garleto.near.app.activity.my.MessagePostActivity;
import com.garleto.near.app.activity.my.MyInfoActivity;
import com.garleto.near.app.activity.my.PublishListActivity;
import com.garleto.near.app.activity.my.SaleDetailActivity;
import com.garleto.near.app.activity.my.SaleListActivity;
import com.garleto.near.app.activity.my.UpdateInfoActivity;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.widget.LoadingView2;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tordanor.service.MessageService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.Orders;
import server.User;

public class OrdersTest extends AppTest {

	private static int made;
	private final String me = StringUtils.getParamPc();


	/** Starts the app, waits until the home screen has fetched the user and opens the 我 tab. */
	private MyInfoActivity startMyTab() {
		startApp();
		return (MyInfoActivity) openTab(R.id.tab04);
	}

	private static String title() {
		return "订单商品" + (++made) + "_" + System.nanoTime() % 100000;
	}

	private static Orders.Order order(String buyer, String seller, String title, int status) {
		synchronized (ApiServer.LOCK) {
			Orders.Order o = new Orders.Order();
			o.id = Orders.newId();
			o.buyer = buyer;
			o.seller = seller;
			o.title = o.name = title;
			o.jianjie = title + "简介";
			o.status = status;
			o.num = 1;
			o.price = o.total = 20;
			o.time = "2026-12-10 10:00";
			o.user = "张三";
			o.phone = "13800000000";
			o.addr = "人民路1号";
			Orders.ORDERS.put(o.id, o);
			return o;
		}
	}

	private static void say(Orders.Order o, String pc, String text) {
		synchronized (ApiServer.LOCK) {
			Orders.Conversation c = Orders.CONVERSATIONS.get(o.id);
			Orders.Message m = new Orders.Message();
			m.content = text;
			m.time = "2026-12-10 11:00";
			m.userIcon = pc;
			(c != null ? c : Orders.conversation("order", o.buyer, o.seller, o)).messages.add(m);
		}
	}

	private static ListView list(Activity screen, int id) {
		return find(screen.findViewById(id));
	}

	private static ListView find(View v) {
		for (int i = 0; !(v instanceof ListView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return v instanceof ListView ? (ListView) v : null;
	}

	/** The row showing the text, or null. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screen.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Clicks a status tab and waits until the list shows `shown`. */
	private static void tab(Activity screen, int tab, ListView list, String shown) {
		screen.findViewById(tab).performClick();
		Screen.waitUntil(() -> row(list, shown) != null);
	}

	private static JsonElement call(String pc, String query) throws Exception {
		try (InputStream in = new URL(ApiServer.site() + "/ashx/fujin4.ashx?get=" + query + "&pc=" + pc).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static String msg(JsonElement result, int code) {
		assertEquals(result.toString(), code, result.getAsJsonObject().get("code").getAsInt());
		return result.getAsJsonObject().get("msg").getAsString();
	}

	// ---- the jobs ----

	@Test
	public void theMeTabShowsMeOpensMyPurchasesAtOnceAndItsButtonsOpenTheirScreens() {
		User user = ApiServer.userOrCreate(me);
		user.phone = "13912345678";
		user.addr = "幸福路8号";
		MyInfoActivity my = startMyTab();
		assertEquals(BuyListActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		List<String> texts = Screen.texts(my.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(user.name) && texts.contains("13912345678") && texts.contains("幸福路8号"));

		Object[][] buttons = { { R.id.imgsalelist, SaleListActivity.class }, { R.id.imgbuylist, BuyListActivity.class },
				{ R.id.imgbilllist, BillListActivity.class }, { R.id.imgpublishlist, PublishListActivity.class } };
		for (Object[] b : buttons) {
			my.findViewById((Integer) b[0]).performClick();
			assertEquals(((Class<?>) b[1]).getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
		my.findViewById(R.id.llname).performClick();
		assertEquals(UpdateInfoActivity.class.getName(),
				shadowOf(my).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void myPurchasesListByStatusWithUnreadCountsOpenTheChatAndDeleteOnLongPress() {
		String seller = "SELLER_B" + System.nanoTime();
		String notShipped = title(), shipped = title(), unpaid = title();
		Orders.Order waiting = order(me, seller, notShipped, 0);
		order(me, seller, shipped, 1);
		Orders.Order open = order(me, seller, unpaid, 2);
		say(waiting, seller, "明天发货");
		say(waiting, seller, "请确认地址");
		MyInfoActivity my = startMyTab();
		BuyListActivity buys = Robolectric.buildActivity(BuyListActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		ListView list = list(buys, R.id.lstorder);
		Screen.waitUntil(() -> row(list, notShipped) != null && row(list, shipped) != null && row(list, unpaid) != null);
		TextView badge = (TextView) row(list, notShipped).findViewById(R.id.msg_unread);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		assertEquals(View.GONE, row(list, unpaid).findViewById(R.id.msg_unread).getVisibility());

		tab(buys, R.id.tvshipped, list, shipped);
		assertFalse(Screen.texts(list).contains(notShipped) || Screen.texts(list).contains(unpaid));
		tab(buys, R.id.tvnotpay, list, unpaid);
		assertFalse(Screen.texts(list).contains(notShipped) || Screen.texts(list).contains(shipped));
		tab(buys, R.id.tvnotshipped, list, notShipped);
		assertFalse(Screen.texts(list).contains(shipped) || Screen.texts(list).contains(unpaid));

		row(list, notShipped).findViewById(R.id.parentClick).performClick();
		Intent detail = shadowOf(buys).getNextStartedActivityForResult().intent;
		assertEquals(waiting.id, detail.getLongExtra("order_id", 0));
		BuyDetailActivity forward = Robolectric.buildActivity(BuyDetailActivity.class, detail).setup().get();
		Intent chat = shadowOf(forward).getNextStartedActivity();
		assertEquals(MessageListActivity2.class.getName(), chat.getComponent().getClassName());
		assertEquals(waiting.id, chat.getLongExtra("order_id", 0));
		assertEquals(notShipped, chat.getStringExtra("goods_name"));
		assertEquals(ApiServer.user(me).account(), chat.getStringExtra("userid"));
		assertTrue(forward.isFinishing());

		tab(buys, R.id.tvall, list, unpaid);
		Object started = shadowOf(buys).peekNextStartedActivityForResult();
		Screen.longPress(row(list, unpaid).findViewById(R.id.parentClick));
		assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定要删除该数据？"));
		assertSame(started, shadowOf(buys).peekNextStartedActivityForResult());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		Screen.waitUntil(() -> row(list, shipped) != null && row(list, unpaid) == null);
		assertNull(Orders.ORDERS.get(open.id));
	}

	@Test
	public void anOrderDetailOpenedBeforeTheUserIsStoredForwardsOnceTheServerNamesTheUser() {
		Orders.Order o = order(me, "SELLER_U" + System.nanoTime(), title(), 0);
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), BuyDetailActivity.class).putExtra("order_id", o.id);
		BuyDetailActivity forward = Robolectric.buildActivity(BuyDetailActivity.class, detail).setup().get();
		Screen.waitUntil(forward::isFinishing);
		Intent chat = shadowOf(forward).getNextStartedActivity();
		assertEquals(o.id, chat.getLongExtra("order_id", 0));
		assertEquals(ApiServer.user(me).account(), chat.getStringExtra("userid"));
	}

	@Test
	public void mySalesListByStatusOpenTheOrderChatThroughTheDetailAndReloadOnItsResult() {
		String buyer = "BUYER_S" + System.nanoTime();
		String paid = title(), sent = title();
		Orders.Order toShip = order(buyer, me, paid, 0);
		order(buyer, me, sent, 1);
		MyInfoActivity my = startMyTab();
		shadowOf(my).getNextStartedActivity();
		my.findViewById(R.id.imgsalelist).performClick();
		SaleListActivity sales = Robolectric.buildActivity(SaleListActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		ListView list = list(sales, R.id.lstorder);
		Screen.waitUntil(() -> row(list, paid) != null && row(list, sent) != null);
		tab(sales, R.id.tvnotshipped, list, paid);
		assertFalse(Screen.texts(list).contains(sent));

		row(list, paid).performClick();
		Intent detail = shadowOf(sales).getNextStartedActivityForResult().intent;
		assertEquals(SaleDetailActivity.class.getName(), detail.getComponent().getClassName());
		SaleDetailActivity forward = Robolectric.buildActivity(SaleDetailActivity.class, detail).setup().get();
		Intent chat = shadowOf(forward).getNextStartedActivity();
		assertEquals(MessageListActivity2.class.getName(), chat.getComponent().getClassName());
		assertEquals(toShip.id, chat.getLongExtra("order_id", 0));

		toShip.status = 1;
		shadowOf(sales).receiveResult(detail, Activity.RESULT_OK, null);
		Screen.waitUntil(() -> row(list, paid) == null && ApiServer.lastParams("my_salelist").get("status").equals("0"));
	}

	@Test
	public void theSaleDetailLoadsTheSaleShipsItAndTellsWhenItCannotLoad() {
		String buyer = "BUYER_D" + System.nanoTime();
		String name = title();
		Orders.Order o = order(buyer, me, name, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleDetailActivity.class).putExtra("order_id", o.id);
		SaleDetailActivity detail = Robolectric.buildActivity(SaleDetailActivity.class, intent).setup().get();
		View ship = detail.findViewById(R.id.btnship);
		Screen.waitUntil(() -> ship.getVisibility() == View.VISIBLE);
		List<String> texts = Screen.texts(detail.findViewById(R.id.uvdetail));
		assertTrue(texts.toString(), texts.contains("未发货") && texts.contains(name) && texts.contains("张三")
				&& texts.contains("13800000000") && texts.contains("人民路1号"));
		ship.performClick();
		Screen.waitUntil(() -> "发货成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, o.status);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		Orders.Order others = order(buyer, "SELLER_D" + System.nanoTime(), title(), 0);
		intent.putExtra("order_id", others.id);
		Robolectric.buildActivity(SaleDetailActivity.class, intent).setup();
		Screen.waitUntil(() -> "取得卖单信息失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, others.status);
	}

	@Test
	public void theMessageBoardListsAnOrdersMessagesAndPostsOne() {
		String seller = "SELLER_M" + System.nanoTime();
		Orders.Order o = order(me, seller, title(), 0);
		say(o, seller, "周末可以自提");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
				.putExtra("order_id", o.id).putExtra("goods_name", o.title);
		MessageListActivity board = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
		ListView list = list(board, R.id.lstmessage);
		Screen.waitUntil(() -> row(list, "周末可以自提") != null);
		((EditText) board.findViewById(R.id.tvcontent)).setText("好的，周六下午来");
		board.findViewById(R.id.btnsubmit).performClick();
		Screen.waitUntil(() -> row(list, "好的，周六下午来") != null);
		assertEquals("发布留言成功", ShadowToast.getTextOfLatestToast());

		MessagePostActivity post = Robolectric.buildActivity(MessagePostActivity.class, intent).setup().get();
		post.findViewById(R.id.btnsubmit).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.tvcontent)).setText("已经发货，请查收");
		post.findViewById(R.id.btnsubmit).performClick();
		Screen.waitUntil(() -> "发布留言成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Orders.Message> messages = Orders.CONVERSATIONS.get(o.id).messages;
		Orders.Message last = messages.get(messages.size() - 1);
		assertEquals("已经发货，请查收", last.content);
		assertEquals(me, last.userIcon);
	}

	@Test
	public void theMessageBoardSendsAnAlbumPictureAndStopsLoadingWhenAnUploadFails() throws Exception {
		Orders.Order o = order(me, "SELLER_P" + System.nanoTime(), title(), 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("order_id", o.id);
		MessageListActivity board = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
		GridView grid = (GridView) board.findViewById(R.id.imageGrid);
		File picture = File.createTempFile("board", ".png");
		grid.performItemClick(null, 0, 0);
		shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Screen.waitUntil(() -> "发布图片失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, ReviewTest.find(board.getWindow().getDecorView(), v -> v instanceof LoadingView2).getVisibility());

		Files.copy(new File(ReviewTest.photo().getPath()).toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		grid.performItemClick(null, 0, 0);
		shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Screen.waitUntil(() -> Orders.CONVERSATIONS.get(o.id) != null && Orders.CONVERSATIONS.get(o.id).messages.size() == 1);
		assertEquals(1, Orders.CONVERSATIONS.get(o.id).messages.get(0).type);
	}

	@Test
	public void theServiceTheAppStartsNotifiesNewMessagesAndTheNoticeOpensMyPurchases() {
		String seller = "SELLER_N" + System.nanoTime();
		say(order(me, seller, title(), 0), seller, "您的包裹已寄出");
		startApp();
		Intent start = shadowOf(group.get()).getNextStartedService();
		assertEquals(MessageService.class.getName(), start.getComponent().getClassName());
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, start).create();
		try {
			Context app = RuntimeEnvironment.getApplication();
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			Screen.waitUntil(() -> shadowOf(manager).size() > 0);
			Notification notice = shadowOf(manager).getAllNotifications().get(0);
			TextView text = (TextView) notice.contentView.apply(app, null).findViewById(R.id.text);
			assertTrue(text.getText().toString(), text.getText().toString().matches("您有\\d+条新消息"));
			Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
			assertEquals(BuyListActivity.class.getName(), tap.getComponent().getClassName());
		} finally {
			service.destroy();
		}
	}

	// ---- the rules they rest on ----

	@Test
	public void onlyTheSellerShipsAndOnlyAPaidOrderWhileTheBuyersDeleteCancelsOrHidesIt() throws Exception {
		String buyer = "BUYER_R" + System.nanoTime(), seller = "SELLER_R" + System.nanoTime();
		Orders.Order o = order(buyer, seller, "r", 2);
		assertEquals("该订单还未付款", msg(call(seller, "my_saleupdate&id=" + o.id), 0));
		o.status = 0;
		assertEquals("没有这个订单", msg(call(buyer, "my_saleupdate&id=" + o.id), 0));
		msg(call(seller, "my_saleupdate&id=" + o.id), 1);
		assertEquals(1, o.status);
		assertEquals("该订单已发货", msg(call(seller, "my_saleupdate&id=" + o.id), 0));

		msg(call(seller, "my_buyupdate&id=" + o.id), 0);
		msg(call(buyer, "my_buyupdate&id=" + o.id), 1);
		assertEquals(0, call(buyer, "my_message&status=3").getAsJsonArray().size());
		msg(call(buyer, "my_buydetail&id=" + o.id), 0);
		assertEquals(o.id, call(seller, "my_saledetail&id=" + o.id).getAsJsonObject().get("id").getAsLong());
		assertEquals(1, call(seller, "my_salelist&status=1").getAsJsonArray().size());

		Orders.Order unpaid = order(buyer, seller, "u", 2);
		msg(call(buyer, "my_buyupdate&id=" + unpaid.id), 1);
		assertEquals(0, call(seller, "my_salelist&status=2").getAsJsonArray().size());
	}

	@Test
	public void unreadCountsClearWhenTheBoardIsReadAndEachBatchIsNoticedOnce() throws Exception {
		String buyer = "BUYER_U" + System.nanoTime(), seller = "SELLER_U" + System.nanoTime();
		Orders.Order o = order(buyer, seller, "n", 0);
		assertEquals("", msg(call(buyer, "msg_notice"), 1));
		msg(call(seller, "message_submit&id=" + o.id + "&type=0&content=hi"), 1);
		msg(call("STRANGER" + System.nanoTime(), "message_submit&id=" + o.id + "&type=0&content=hi"), 0);
		msg(call(seller, "message_submit&id=" + o.id + "&type=4&content=paid"), 0);
		assertEquals(1, call(buyer, "my_message&status=0").getAsJsonArray().get(0).getAsJsonObject().get("n").getAsInt());
		assertEquals(0, call(seller, "my_salelist&status=0").getAsJsonArray().get(0).getAsJsonObject().get("n").getAsInt());
		assertEquals("您有1条新消息", msg(call(buyer, "msg_notice"), 1));
		assertEquals("", msg(call(buyer, "msg_notice"), 1));
		msg(call(seller, "message_submit&id=" + o.id + "&type=0&content=again"), 1);
		assertEquals("您有2条新消息", msg(call(buyer, "msg_notice"), 1));

		assertEquals("again", call(buyer, "message_list&id=" + o.id).getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString());
		assertEquals(0, call(buyer, "my_message&status=0").getAsJsonArray().get(0).getAsJsonObject().get("n").getAsInt());
		msg(call(seller, "message_submit&id=" + o.id + "&type=0&content=more"), 1);
		assertEquals("您有1条新消息", msg(call(buyer, "msg_notice"), 1));
	}

	@Test
	public void editingMyInfoNeedsAKnownUserWhomTheMeTabFetchesWhenShown() {
		User user = ApiServer.userOrCreate(me);
		user.name = "王五" + System.nanoTime() % 100000;
		startApp();
		group.get().findViewById(R.id.tab04).performClick();
		MyInfoActivity my = (MyInfoActivity) current();
		assertEquals(BuyListActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		my.findViewById(R.id.imgmy).performClick();
		assertEquals("取得个人信息失败,无法编辑", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(my).getNextStartedActivity());

		Screen.waitUntil(() -> Screen.texts(my.getWindow().getDecorView()).contains(user.name));
		my.findViewById(R.id.imgmy).performClick();
		assertEquals(UpdateInfoActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}
}
