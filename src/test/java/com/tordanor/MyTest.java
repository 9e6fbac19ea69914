package com.tordanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.activity.PhotoChooserActivity;
import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.activity.my.BillListActivity;
import com.garleto.near.app.activity.my.GradeActivity;
import com.garleto.near.app.activity.my.PublishListActivity;
import com.garleto.near.app.activity.my.ShowDropDown;
import com.garleto.near.app.activity.my.UpdateInfoActivity;
import com.garleto.near.app.entity.BillEntity;
import com.garleto.near.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.md.near.m.util.UserInfo;
import server.ApiServer;
import server.Bill;
import server.HomeOps;
import server.Orders;
import server.User;

/** The My tab, the More page and what they open: my info and avatar, bills, phones, feedback, location, share. */
public class MyTest extends AppTest {

	private User user;

	@Before
	public void user() {
		user = ApiServer.userOrCreate(StringUtils.getParamPc());
	}

	/** Starts the app, lets the home screen fetch the user, and opens tab02. */
	private ShowDropDown startMy() {
		startApp();
		final ShowDropDown my = (ShowDropDown) openTab(R.id.tab02);
		Screen.waitUntil(() -> text(my, R.id.main_tv_account_price).equals(user.balanceText() + "元"));
		return my;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static void waitForToast(String text) {
		Screen.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Waits until the view shows the 4x4 picture of png() (the placeholder is 1x1). */
	private static void waitForPicture(ImageView view) {
		Screen.waitUntil(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 4);
	}

	@Test
	public void myTabShowsAccountBalanceNameAndAvatar() {
		user.credit("测试充值", new BigDecimal("3.50"));
		ApiServer.FILES.put("/upload/img_android_name/" + user.pc + ".jpg", png());
		ShowDropDown my = startMy();
		assertEquals(user.account(), text(my, R.id.main_tv_account_name));
		assertEquals(user.name, text(my, R.id.tvname));
		waitForPicture((ImageView) my.findViewById(R.id.imgpic));
	}

	/** Opens 个人信息 from My and waits until the server's record is in the form. */
	private UpdateInfoActivity openUpdateInfo(ShowDropDown my) {
		my.findViewById(R.id.infoRelayout).performClick();
		final UpdateInfoActivity info = open(UpdateInfoActivity.class, shadowOf(my).peekNextStartedActivityForResult().intent);
		Screen.waitUntil(() -> text(info, R.id.tvname).equals(user.name));
		assertEquals(user.phone, text(info, R.id.tvphone));
		assertEquals(user.addr, text(info, R.id.tvaddr));
		return info;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void updateMyInfoSavesClosesAndMyShowsTheNewName() {
		ShowDropDown my = startMy();
		UpdateInfoActivity info = openUpdateInfo(my);
		String name = "新名字" + System.nanoTime() % 1000;
		type(info, R.id.tvname, name);
		type(info, R.id.tvphone, "13900001111");
		type(info, R.id.tvaddr, "新街口1号");
		info.findViewById(R.id.btnsave).performClick();
		waitForToast("修改个人信息成功");
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertEquals(name, user.name);
		assertEquals("13900001111", user.phone);
		assertEquals("新街口1号", user.addr);

		shadowOf(my).receiveResult(shadowOf(my).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Screen.waitUntil(() -> text(my, R.id.tvname).equals(name));
	}

	@Test
	public void updateMyInfoWantsNamePhoneAndAddress() {
		UpdateInfoActivity info = openUpdateInfo(startMy());
		String[][] cases = { { "", "1", "a", "请输入名字" }, { "n", " ", "a", "请输入联系电话" }, { "n", "1", "", "请输入联系地址" } };
		for (String[] c : cases) {
			type(info, R.id.tvname, c[0]);
			type(info, R.id.tvphone, c[1]);
			type(info, R.id.tvaddr, c[2]);
			info.findViewById(R.id.btnsave).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(!info.isFinishing());
		assertTrue(!"n".equals(user.name));
	}

	@Test
	public void aNewAvatarIsUploadedAndShown() throws Exception {
		UpdateInfoActivity info = openUpdateInfo(startMy());
		info.findViewById(R.id.imgpic).performClick();
		Intent choose = shadowOf(info).getNextStartedActivityForResult().intent;
		PhotoChooserActivity chooser = open(PhotoChooserActivity.class, choose);
		chooser.findViewById(R.id.btnleft).performClick();
		Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(png());
		}
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(chooser.isFinishing());
		Intent chosen = shadowOf(chooser).getResultIntent();

		shadowOf(info).receiveResult(choose, shadowOf(chooser).getResultCode(), chosen);
		View delete = info.findViewById(R.id.imgdel);
		Screen.waitUntil(() -> delete.getVisibility() == View.VISIBLE);
		assertArrayEquals(Files.readAllBytes(new File(chosen.getData().getPath()).toPath()),
				ApiServer.FILES.get("/upload/img_android_name/" + user.pc + ".jpg"));
		waitForPicture((ImageView) info.findViewById(R.id.imgpic));
	}

	@Test
	public void billsListAllOutAndIn() {
		user.credit("测试收入", new BigDecimal("5.00"));
		user.debit("测试支出", new BigDecimal("2.00"));
		ShowDropDown my = startMy();
		my.findViewById(R.id.caiwuLayout).performClick();
		BillListActivity bills = open(BillListActivity.class, next(my));
		List<BillEntity> shown = rows(bills, "测试支出");
		assertEquals("2.00", shown.get(0).money);
		assertEquals("测试收入", shown.get(1).title);

		bills.findViewById(R.id.tvin).performClick();
		assertEquals(titles(1), titles(rows(bills, "测试收入")));
		bills.findViewById(R.id.tvout).performClick();
		assertEquals(titles(0), titles(rows(bills, "测试支出")));
		bills.findViewById(R.id.tvall).performClick();
		assertEquals(titles(2), titles(rows(bills, "测试支出")));
	}

	@Test
	public void theBillListOpensBeforeTheUserIsStoredOnTheDevice() {
		user.credit("本机尚无用户", new BigDecimal("1.00"));
		BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
		bills.findViewById(R.id.tvall).performClick();
		assertEquals(titles(2), titles(rows(bills, "本机尚无用户")));
	}

	/** The rows of the bill list once its first row has the title; at most one page. */
	private static List<BillEntity> rows(BillListActivity bills, String first) {
		final ListView list = listIn(bills.findViewById(R.id.lstbill));
		Screen.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& first.equals(((BillEntity) list.getAdapter().getItem(0)).title));
		List<BillEntity> rows = new ArrayList<BillEntity>();
		for (int i = 0; i < list.getAdapter().getCount() && rows.size() < 10; i++) {
			if (list.getAdapter().getItem(i) instanceof BillEntity) {
				rows.add((BillEntity) list.getAdapter().getItem(i));
			}
		}
		return rows;
	}

	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	private static List<String> titles(List<BillEntity> rows) {
		List<String> titles = new ArrayList<String>();
		for (BillEntity row : rows) {
			titles.add(row.title + row.type);
		}
		return titles;
	}

	/** The server's newest bills of a type (2 all), as titles, one page of 10 at most. */
	private List<String> titles(int type) {
		List<String> titles = new ArrayList<String>();
		for (int i = user.bills.size() - 1; i >= 0 && titles.size() < 10; i--) {
			Bill b = user.bills.get(i);
			if (type == 2 || b.type == type) {
				titles.add(b.title + b.type);
			}
		}
		return titles;
	}

	private MoreActivity openMore(ShowDropDown my) {
		my.findViewById(R.id.more_btn_5_about).performClick();
		return open(MoreActivity.class, next(my));
	}

	@Test
	public void morePageOpensItsPagesAndScreensAndExits() {
		MoreActivity more = openMore(startMy());
		int[] buttons = { R.id.more_btn_3_help, R.id.more_btn_4_bussness, R.id.more_btn_5_about };
		String[][] pages = { { "使用帮助", "help" }, { "商务合作", "business" }, { "关于我们", "about" } };
		for (int i = 0; i < buttons.length; i++) {
			more.findViewById(buttons[i]).performClick();
			Screen.waitUntil(() -> shadowOf(more).peekNextStartedActivity() != null);
			WebActivity page = open(WebActivity.class, next(more));
			assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.tvtitle)).getText().toString());
			assertEquals(ApiServer.site() + "/page/" + pages[i][1] + ".html", shadowOf((WebView) page.findViewById(R.id.mwebview)).getLastLoadedUrl());
		}
		more.findViewById(R.id.more_btn_app).performClick();
		assertEquals("http://my.app-maker.example/android/add_app.htm", next(more).getStringExtra("url"));
		more.findViewById(R.id.more_btn_m1).performClick();
		assertEquals("审核发布", next(more).getStringExtra("title"));
		int[] screens = { R.id.imgbilllist, R.id.imgpublishlist, R.id.imgmy };
		Class<?>[] opened = { BillListActivity.class, PublishListActivity.class, UpdateInfoActivity.class };
		for (int i = 0; i < screens.length; i++) {
			more.findViewById(screens[i]).performClick();
			assertEquals(opened[i].getName(), next(more).getComponent().getClassName());
		}

		more.findViewById(R.id.more_btn_exit).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出应用?", shadowOf(exit).getMessage());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(more.isFinishing());
	}

	@Test
	public void morePageStaysWhenItsPageCannotBeFetched() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ApiServer.unavailable = "more";
		try {
			more.findViewById(R.id.more_btn_3_help).performClick();
			Dialog loading = ShadowDialog.getLatestDialog();
			Screen.waitUntil(() -> !loading.isShowing());
		} finally {
			ApiServer.unavailable = null;
		}
		assertEquals(null, next(more));
		assertFalse(more.isFinishing());
	}

	@Test
	public void myHelpBusinessAndPhoneButtonsOpenTheirPages() {
		ShowDropDown my = startMy();
		String[][] pages = { { "使用帮助", "help" }, { "商务合作", "business" } };
		int[] buttons = { R.id.more_btn_3_help, R.id.more_btn_4_bussness };
		for (int i = 0; i < buttons.length; i++) {
			my.findViewById(buttons[i]).performClick();
			WebActivity page = open(WebActivity.class, next(my));
			assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.tvtitle)).getText().toString());
			WebView web = (WebView) page.findViewById(R.id.mwebview);
			String url = ApiServer.site() + "/page/" + pages[i][1] + ".html";
			Screen.waitUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		}
		my.findViewById(R.id.more_btn_6_phone).performClick();
		assertEquals(PhoneActivity.class.getName(), next(my).getComponent().getClassName());
	}

	@Test
	public void phoneListDialsTheTappedNumber() {
		MoreActivity more = openMore(startMy());
		more.findViewById(R.id.more_btn_6_phone).performClick();
		PhoneActivity phones = open(PhoneActivity.class, next(more));
		ListView list = (ListView) phones.findViewById(R.id.conn_list);
		Screen.waitUntil(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		List<String> texts = Screen.texts(list);
		assertEquals("[客服电话, 4008001234, 售后服务, 4008005678]", texts.toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent dial = next(phones);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008005678", dial.getData().toString());
	}

	@Test
	public void aBlankPhoneLineSaysThereIsNone() {
		String services = HomeOps.services;
		HomeOps.services = "客服电话4008001234;    ";
		try {
			PhoneActivity phones = Robolectric.buildActivity(PhoneActivity.class).setup().get();
			ListView list = (ListView) phones.findViewById(R.id.conn_list);
			Screen.waitUntil(() -> list.getAdapter().getCount() == 2);
			list.performItemClick(null, 1, 1);
			assertEquals("没有此电话 !", ShadowToast.getTextOfLatestToast());
			assertEquals(null, next(phones));
		} finally {
			HomeOps.services = services;
		}
	}

	@Test
	public void feedbackFromMyAndMoreOpensTheChat() {
		ShowDropDown my = startMy();
		my.findViewById(R.id.more_btn_2_feedback).performClick();
		Screen.waitUntil(() -> shadowOf(my).peekNextStartedActivity() != null);
		Intent chat = next(my);
		assertEquals(NewFeedbackActivity.class.getName(), chat.getComponent().getClassName());
		Orders.Conversation service = Orders.CONVERSATIONS.get(chat.getLongExtra("orderId", 0));
		assertEquals("service", service.kind);
		assertEquals(user.pc, service.buyer);

		MoreActivity more = openMore(my);
		more.findViewById(R.id.more_btn_2_feedback).performClick();
		chat = next(more);
		assertEquals(NewFeedbackActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(user.account(), chat.getStringExtra("userid"));
		assertEquals(0, chat.getLongExtra("orderId", 0));
	}

	@Test
	public void thePointPickedOnTheMapBecomesMyLocation() {
		UserInfo.setAutoLocation(30.1, 120.1);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.234567);
		here.setLongitude(121.456789);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(here);
		MoreActivity more = openMore(startMy());
		more.findViewById(R.id.more_btn_1_flag).performClick();
		Intent pick = shadowOf(more).getNextStartedActivityForResult().intent;
		assertEquals(false, pick.getBooleanExtra("baidumap_showonly", true));
		BaiduMapActivity map = open(BaiduMapActivity.class, pick);
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.map_btn_ok).performClick();
		assertTrue(map.isFinishing());
		shadowOf(more).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals(31.234567, UserInfo.getLatitude(), 1e-6);
		assertEquals(121.456789, UserInfo.getLongitude(), 1e-6);
	}

	@Test
	public void shareFromMyReportsTheShareAndCreditsTheReward() {
		ShowDropDown my = startMy();
		BigDecimal before = user.balance;
		my.findViewById(R.id.more_btn_2_share).performClick();
		Screen.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		GridView platforms = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview);
		platforms.performItemClick(null, 3, 3);
		Screen.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("QQ"));
		assertEquals("QQ", ApiServer.lastParams("share_submit").get("key"));
		assertEquals(before.add(HomeOps.SHARE_REWARD), user.balance);
	}

	@Test
	public void creditGradeOpensOnItsPage() {
		GradeActivity grade = Robolectric.buildActivity(GradeActivity.class).setup().get();
		assertEquals("[信用等级说明]", Screen.texts(grade.getWindow().getDecorView()).toString());
	}
}
