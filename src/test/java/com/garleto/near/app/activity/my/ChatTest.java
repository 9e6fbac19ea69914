package com.garleto.near.app.activity.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tordanor.Screen.texts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.activity.goods.BigGoodsListActivity;
import com.garleto.near.app.activity.goods.GoodsTest;
import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.utils.StringUtils;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.mlj.framework.widget.viewpager.ViewPager;
import com.tordanor.MoreActivity;
import com.tordanor.NewFeedbackActivity;
import com.tordanor.Screen;
import com.tordanor.view.LscMsgDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.math.BigDecimal;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;
import server.Bill;
import server.ChatOps;
import server.Goods;
import server.GoodsOps;
import server.Orders;
import server.User;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	static final String SELLER = "CHATSELLER";

	@Before
	public void server() {
		Screen.start();
	}

	/** A new unpaid order of the device's user for goods of SELLER costing price. */
	static Orders.Order order(float price) {
		Goods g = GoodsOps.add(1201, SELLER, "聊天测试商品", "一件用来聊天的商品", price, 3, 31.23, 121.47, 1);
		return ChatOps.order(StringUtils.getParamPc(), g, 1, "张三", "13800000000", "幸福路1号");
	}

	static void say(long conversation, String pc, String text) {
		Orders.Message m = new Orders.Message();
		m.content = text;
		m.time = "2026-12-01 10:00";
		m.userIcon = pc;
		Orders.CONVERSATIONS.get(conversation).messages.add(m);
	}

	/** The order chat as the goods detail opens it after an order. */
	static MessageListActivity2 chat(Orders.Order o) {
		Intent intent = new Intent(Robolectric.setupActivity(Activity.class), MessageListActivity2.class);
		intent.putExtra("order_id", o.id).putExtra("goods_price", o.total).putExtra("userid", "10001")
				.putExtra("goods_name", o.title);
		return Robolectric.buildActivity(MessageListActivity2.class, intent).setup().get();
	}

	/** A finger dragging the list down far past its top. */
	static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y < 6000; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 6000, 0));
	}

	@Test
	public void historyPagesAndTextMessages() {
		Orders.Order o = order(20);
		for (int i = 1; i <= 25; i++) {
			say(o.id, SELLER, "卖家消息" + i + (i == 25 ? "，电话【13912345678】" : ""));
		}
		MessageListActivity2 screen = chat(o);
		ListView list = (ListView) screen.findViewById(R.id.lstmessage);
		until(() -> list.getAdapter().getCount() == 1 + 20);
		assertEquals("聊天测试商品", ((TextView) screen.findViewById(R.id.tvtitle)).getText().toString());

		pullDown(list);
		until(() -> list.getAdapter().getCount() == 1 + 25);
		assertEquals("卖家消息1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.content)).getText().toString());

		screen.findViewById(R.id.btnsubmit).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.tvcontent)).setText("什么时候发货？");
		screen.findViewById(R.id.btnsubmit).performClick();
		until(() -> list.getAdapter().getCount() == 1 + 20 && "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		View mine = last(list);
		assertEquals("什么时候发货？", ((TextView) mine.findViewById(R.id.content)).getText().toString());
		assertTrue(mine.findViewById(R.id.iv_userhead).getLeft() > mine.findViewById(R.id.content).getLeft());
		View theirs = list.getChildAt(list.getChildCount() - 2);
		assertTrue(theirs.findViewById(R.id.iv_userhead).getLeft() < theirs.findViewById(R.id.content).getLeft());
		theirs.findViewById(R.id.content).performClick();
		assertEquals("tel:13912345678", shadowOf(screen).getNextStartedActivity().getData().toString());
		assertEquals("什么时候发货？", messages(o.id).get(25).content);
	}

	@Test
	public void aRecycledRowShowsTheTimeOfItsNewMessage() {
		Orders.Order o = order(20);
		say(o.id, StringUtils.getParamPc(), "没有时间的消息");
		messages(o.id).get(0).time = "Null";
		say(o.id, StringUtils.getParamPc(), "有时间的消息");
		MessageListActivity2 screen = chat(o);
		ListView list = (ListView) screen.findViewById(R.id.lstmessage);
		until(() -> list.getAdapter().getCount() == 1 + 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.time).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, row, list).findViewById(R.id.time).getVisibility());
	}

	@Test
	public void aRecycledRowWithoutANumberDialsNothing() {
		Orders.Order o = order(20);
		say(o.id, SELLER, "电话【13912345678】");
		say(o.id, SELLER, "没有电话");
		MessageListActivity2 screen = chat(o);
		ListView list = (ListView) screen.findViewById(R.id.lstmessage);
		until(() -> list.getAdapter().getCount() == 1 + 2);
		View row = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
		row.findViewById(R.id.content).performClick();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aPickedPictureTheGalleryCannotFindIsReportedNotACrash() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_btn_2_feedback).performClick();
		NewFeedbackActivity chat = Robolectric.buildActivity(NewFeedbackActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) chat.findViewById(R.id.imageGrid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		Uri missing = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 987654321);
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(missing));
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void picturesFromTheGalleryAndTheCameraAreSentAndShown() throws Exception {
		Orders.Order o = order(20);
		MessageListActivity2 screen = chat(o);
		ListView list = (ListView) screen.findViewById(R.id.lstmessage);
		GridView grid = (GridView) screen.findViewById(R.id.imageGrid);
		screen.findViewById(R.id.selectImage).performClick();
		until(() -> Arrays.asList("图片", "拍照", "位置", "付款").equals(texts(grid)));

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor c = screen.getContentResolver().query(uri, null, null, null, null)) {
			c.moveToFirst();
			File picture = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
			picture.getParentFile().mkdirs();
			Files.write(picture.toPath(), PNG);
		}
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertPictureShown(list, o, 1);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Files.write(Paths.get(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), PNG);
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertPictureShown(list, o, 2);
	}

	/** A documents provider: its rows name a file but give no path ("_data"). */
	static class Documents extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			c.addRow(new Object[] { "picked.png" });
			return c;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aPickedPictureWithoutAFilePathIsNotFound() {
		Orders.Order o = order(20);
		MessageListActivity2 screen = chat(o);
		ShadowContentResolver.registerProviderInternal("chattest.documents", new Documents());
		GridView grid = (GridView) screen.findViewById(R.id.imageGrid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://chattest.documents/1")));
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
		assertEquals(0, messages(o.id).size());
	}

	/** The chat's newest message is the picture number n sent: stored on the server and shown on the right. */
	static void assertPictureShown(ListView list, Orders.Order o, int n) {
		until(() -> messages(o.id).size() == n && list.getAdapter().getCount() == 1 + n);
		Orders.Message m = messages(o.id).get(n - 1);
		assertEquals(1, m.type);
		assertArrayEquals(PNG, ApiServer.FILES.get("/upload/img_android_msg/" + m.content + ".jpg"));
		ViewPager pager = (ViewPager) last(list).findViewById(R.id.container);
		until(() -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		assertEquals(ApiServer.site() + "/upload/img_android_msg/" + m.content,
				((MThumbImageView) pager.getChildAt(0)).getImageUrl());
	}

	@Test
	public void theLocationIsSentAsAMapPictureThatOpensTheMap() {
		Orders.Order o = order(20);
		MessageListActivity2 screen = chat(o);
		ListView list = (ListView) screen.findViewById(R.id.lstmessage);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		GridView grid = (GridView) screen.findViewById(R.id.imageGrid);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		until(() -> messages(o.id).size() == 1 && list.getAdapter().getCount() == 2);
		String[] map = messages(o.id).get(0).content.split("\\|");
		assertEquals(3, messages(o.id).get(0).type);
		assertEquals("121.4737|31.2304", map[1] + "|" + map[2]);
		assertArrayEquals(ApiServer.FILES.get("/staticimage"), ApiServer.FILES.get("/upload/img_android_msg/" + map[0] + ".jpg"));
		ImageView picture = (ImageView) last(list).findViewById(R.id.tv_chatcontent);
		until(() -> picture.getDrawable() instanceof BitmapDrawable);
		picture.performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(BaiduMapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(31230400, intent.getIntExtra("location_latitude", 0));
		assertEquals(121473700, intent.getIntExtra("location_longitude", 0));
	}

	@Test
	public void aRecordedVoiceMessageIsSentAndPlaysWhenTapped() throws Exception {
		Orders.Order o = order(20);
		MessageListActivity2 screen = chat(o);
		ListView list = (ListView) screen.findViewById(R.id.lstmessage);
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		screen.findViewById(R.id.voiceImage).performClick();
		View record = screen.findViewById(R.id.recordBtn);
		assertTrue(record.isShown());
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		byte[] voice = "voice-bytes".getBytes();
		Files.write(Paths.get((String) ReflectionHelpers.getField(record, "mFileName")), voice);
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
		until(() -> messages(o.id).size() == 1 && list.getAdapter().getCount() == 2);
		Orders.Message m = messages(o.id).get(0);
		assertEquals(2, m.type);
		String url = ApiServer.site() + "/upload/voice/" + m.content + ".mp3";
		assertArrayEquals(voice, ApiServer.FILES.get("/upload/voice/" + m.content + ".mp3"));

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		last(list).findViewById(R.id.layout_bubble_main).performClick();
		until(() -> player[0] != null && shadowOf(player[0]).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(url), shadowOf(player[0]).getDataSource());
	}

	@Test
	public void payingOffersAlipayAndTheBalanceWhichPaysTheOrderWhenItSuffices() {
		User buyer = ApiServer.userOrCreate(StringUtils.getParamPc());
		Orders.Order o = order(buyer.balance.floatValue() + 50);
		MessageListActivity2 screen = chat(o);
		ListView list = (ListView) screen.findViewById(R.id.lstmessage);
		GridView grid = (GridView) screen.findViewById(R.id.imageGrid);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		ListView types = payTypes();
		assertTrue(texts(types).toString(), texts(types).containsAll(Arrays.asList("支付宝支付", "我的余额")));
		types.performItemClick(types.getChildAt(1), 1, 1);
		until(() -> "余额不足，付款失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, o.status);

		buyer.credit("充值", new BigDecimal("50"));
		BigDecimal before = buyer.balance;
		User seller = ApiServer.userOrCreate(SELLER);
		int sellerBills = seller.bills.size();
		screen.findViewById(R.id.tvright).performClick();
		types = payTypes();
		types.performItemClick(types.getChildAt(1), 1, 1);
		until(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 2);
		assertEquals(0, o.status);
		BigDecimal total = new BigDecimal(String.valueOf(o.total));
		assertEquals(0, before.subtract(total).compareTo(buyer.balance));
		assertEquals("购买聊天测试商品 0", last(buyer.bills).title + " " + last(buyer.bills).type);
		assertEquals(sellerBills + 1, seller.bills.size());
		assertEquals(0, total.compareTo(new BigDecimal(last(seller.bills).money)));
		TextView paid = (TextView) last(list).findViewById(R.id.content);
		assertEquals("我已付款", paid.getText().toString());
		assertEquals(screen.getResources().getColor(R.color.red_normal), paid.getCurrentTextColor());

		grid.performItemClick(grid.getChildAt(3), 3, 3);
		types = payTypes();
		types.performItemClick(types.getChildAt(0), 0, 0);
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("需要配置PARTNER | RSA_PRIVATE| SELLER", shadowOf(warning).getMessage().toString());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(screen::isFinishing);
	}

	@Test
	public void theServerPaysAnOrderOnceOnlyFromItsBuyerAndKeepsChatsToTheirMembers() throws Exception {
		User buyer = ApiServer.userOrCreate(StringUtils.getParamPc());
		buyer.credit("充值", new BigDecimal("5"));
		Orders.Order o = order(1);
		String pay = "chat_submit&type=4&content=paid&id=" + o.id;
		assertEquals("这不是您的订单，无法付款", new JSONObject(call(SELLER, pay)).getString("msg"));
		assertEquals("付款成功", new JSONObject(call(buyer.pc, pay)).getString("msg"));
		assertEquals("订单已付款", new JSONObject(call(buyer.pc, pay)).getString("msg"));
		assertEquals(1, messages(o.id).size());
		assertEquals("没有这个会话", new JSONObject(call("STRANGER", "chat_list&id=" + o.id)).getString("msg"));
		assertEquals("[]", call(buyer.pc, "chat_list&pageindex=2&pagecount=20&id=" + o.id));
		assertEquals("库存不足", new JSONObject(call(buyer.pc, "goods_buy&num=3&id=" + o.goodId)).getString("msg"));
	}

	/** The server's answer to op (as "op&k=v...", ASCII values) from the device pc. */
	static String call(String pc, String op) throws Exception {
		URL url = new URL(ApiConstant.API_BASE + "?get=" + op + "&pc=" + pc);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static Bill last(List<Bill> bills) {
		return bills.get(bills.size() - 1);
	}

	/** The list of the open "请选择支付方式：" dialog. */
	static ListView payTypes() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("请选择支付方式："));
		ListView types = (ListView) dialog.findViewById(R.id.selectList);
		until(() -> types.getChildCount() == 2);
		return types;
	}

	@Test
	public void customerServiceFromTheMorePageTakesMessagesButNoPayment() {
		Orders.Conversation service = ChatOps.service(StringUtils.getParamPc());
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_btn_2_feedback).performClick();
		NewFeedbackActivity chat = Robolectric.buildActivity(NewFeedbackActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		assertEquals("在线咨询客服", ((TextView) chat.findViewById(R.id.tvtitle)).getText().toString());
		int before = service.messages.size();
		((EditText) chat.findViewById(R.id.tvcontent)).setText("怎么充值？");
		chat.findViewById(R.id.btnsubmit).performClick();
		until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("怎么充值？", service.messages.get(before).content);
		ListView list = (ListView) chat.findViewById(R.id.lstmessage);
		until(() -> texts(list).contains("怎么充值？"));
		GridView grid = (GridView) chat.findViewById(R.id.imageGrid);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		LscMsgDialog confirm = (LscMsgDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("将根据订单金额直接付款给对方，请谨慎确认"));
		confirm.findViewById(R.id.button_ok).performClick();
		until(() -> "这不是您的订单，无法付款".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, service.messages.size());
	}

	@Test
	public void aBigListRowWithK1OpensADirectChatWithItsOwnerOrSaysItCannot() {
		Goods g = GoodsOps.all().stream().filter(x -> x.module == 1167).reduce((a, b) -> b).get();
		Goods mine = GoodsOps.add(1167, StringUtils.getParamPc(), "我自己的商品", "不能和自己聊天", 10, 1, 31.23, 121.47, 1);
		Activity people = GoodsTest.tapOnHome("附近的人", BigGoodsListActivity.class);
		until(() -> texts(people.getWindow().getDecorView()).containsAll(Arrays.asList(g.title, mine.title)));
		row(people, mine.title).findViewById(R.id.pic).performClick();
		assertEquals("连接对方失败！", ShadowToast.getTextOfLatestToast());

		row(people, g.title).findViewById(R.id.pic).performClick();
		ShadowActivity.IntentForResult started = shadowOf(people).getNextStartedActivityForResult();
		assertEquals(110, started.requestCode);
		Orders.Conversation direct = ChatOps.direct(StringUtils.getParamPc(), g);
		assertEquals(direct.id, started.intent.getLongExtra("orderId", -1));
		NewFeedbackActivity chat = Robolectric.buildActivity(NewFeedbackActivity.class, started.intent).setup().get();
		assertEquals("附近的人", ((TextView) chat.findViewById(R.id.tvtitle)).getText().toString());
		((EditText) chat.findViewById(R.id.tvcontent)).setText("还在吗？");
		chat.findViewById(R.id.btnsubmit).performClick();
		ListView list = (ListView) chat.findViewById(R.id.lstmessage);
		until(() -> texts(list).contains("还在吗？"));
		assertEquals(g.owner, direct.seller);
		assertEquals(StringUtils.getParamPc(), direct.messages.get(0).userIcon);
	}

	/** The list row showing the text. */
	public static View row(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	static List<Orders.Message> messages(long conversation) {
		return Orders.CONVERSATIONS.get(conversation).messages;
	}

	/** The bottom row of the list, once laid out. */
	static View last(ListView list) {
		until(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		return list.getChildAt(list.getChildCount() - 1);
	}

	/** Waits as Screen.waitUntil, letting the clock run so that layouts and animations happen. */
	public static void until(BooleanSupplier condition) {
		Screen.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}
}
