package com.tordanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.activity.my.CaptureActivity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.utils.StringUtils;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.md.near.m.adapter.ParentMainAdapter;
import cc.md.near.m.bean.TypeBean;
import cc.md.near.m.bean.UserBean;
import com.tordanor.view.LscMsgDialog;
import server.ApiServer;
import server.HomeOps;
import zline.view.CCMiduViewPagerView;

public class HomeTest extends AppTest {



	/** Starts the app as its launcher does; answers the home screen once the module list shows. */
	private ParentMainActivity startHome() {
		return (ParentMainActivity) startApp();
	}

	private static ListView list(ParentMainActivity home) {
		return (ListView) home.findViewById(R.id.conn_grid);
	}

	private static List<String> names(ListView list) {
		List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TypeBean) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static void waitForServerList(ParentMainActivity home) {
		final ListView list = list(home);
		Screen.waitUntil(() -> names(list).contains("生活服务") && ApiServer.lastParams("typeList") != null);
	}

	private static void tap(ParentMainActivity home, String name) {
		ListView list = list(home);
		int position = names(list).indexOf(name);
		list.performItemClick(null, position, position);
	}

	@Test
	public void startListsTheServersModulesKeepsThemAndFetchesTheUser() {
		ParentMainActivity home = startHome();
		waitForServerList(home);
		List<String> names = names(list(home));
		for (int i = 0; i < ApiServer.modules(0).size(); i++) {
			assertEquals(ApiServer.modules(0).get(i).name, names.get(i));
		}
		assertEquals("添加", names.get(names.size() - 1));
		List<String> screen = Screen.texts(group.get().getWindow().getDecorView());
		assertTrue(screen.toString(), screen.contains("发现一") && screen.contains("附近的好东西，大图浏览"));
		assertEquals(names.size(), FinalDb.create(home).findAll(TypeBean.class).size());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Screen.waitUntil(() -> FinalDb.create(home).findAll(UserBean.class).size() > 0 && UserEntity.get().id > 0);
		String pc = StringUtils.getParamPc();
		assertEquals(ApiServer.user(pc).account(), FinalDb.create(home).findAll(UserBean.class).get(0).getI());
		assertEquals(ApiServer.user(pc).id, UserEntity.get().id);

		ParentMainActivity again = startHome();
		assertEquals("the cached list shows at once", names, names(list(again)));
	}

	@Test
	public void aHiddenModuleStaysHiddenWhenTheServerAnswersAgain() {
		ParentMainActivity home = startHome();
		waitForServerList(home);
		FinalDb db = FinalDb.create(home);
		for (TypeBean bean : db.findAll(TypeBean.class)) {
			if ("二手市场".equals(bean.getName())) {
				bean.setItemCheck(false);
				db.update(bean);
			}
		}
		ApiServer.lastParams("typeList").clear();
		ParentMainActivity again = startHome();
		Screen.waitUntil(() -> ApiServer.lastParams("typeList").containsKey("layer") && names(list(again)).contains("附近论坛"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(names(list(again)).contains("二手市场"));
		assertTrue(names(list(again)).contains("发现一"));
	}

	@Test
	public void theGuidePagesOnlyOnTheFirstStart() {
		startHome();
		assertEquals(1, guides().size());
		final Dialog guide = guides().get(0);
		CCMiduViewPagerView pager = (CCMiduViewPagerView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(guide.isShowing());
		pager.setCurrentItem(4);
		Screen.waitUntil(() -> !guide.isShowing());

		startHome();
		assertEquals(1, guides().size());
	}

	/** The guide dialogs shown so far: those holding the pager. */
	private static List<Dialog> guides() {
		List<Dialog> guides = new java.util.ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View content = dialog.findViewById(android.R.id.content);
			if (content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof CCMiduViewPagerView) {
				guides.add(dialog);
			}
		}
		return guides;
	}

	@Test
	public void aModuleWithSubModulesOpensItsList() {
		ParentMainActivity home = startHome();
		waitForServerList(home);
		tap(home, "生活服务");
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

		MainActivity sub = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ListView list = (ListView) sub.findViewById(R.id.conn_grid);
		Screen.waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("2", ApiServer.lastParams("typeList").get("layer"));
		assertEquals("1401", ApiServer.lastParams("typeList").get("id"));
		List<String> screen = Screen.texts(sub.getWindow().getDecorView());
		assertEquals("[返回, 生活服务]", screen.subList(0, 2).toString());
		assertTrue(screen.toString(), screen.contains("家政保洁"));
		assertFalse(sub.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

		sub.findViewById(R.id.tvleft).performClick();
		assertTrue(sub.isFinishing());
	}

	@Test
	public void aModuleOfAnUnknownTypeSaysSo() {
		ParentMainActivity home = startHome();
		waitForServerList(home);
		tap(home, "新功能");
		assertEquals("未知类型,无法打开 !", ShadowToast.getTextOfLatestToast());
	}
	@Test
	public void aLongPressShowsTheDeleteMarksAndOneHidesItsModule() {
		ParentMainActivity home = startHome();
		waitForServerList(home);
		ListView list = list(home);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_iv_delete).getVisibility());
		assertEquals("二手市场", names(list).get(1));
		list.getChildAt(1).findViewById(R.id.item_iv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(names(list).contains("二手市场"));
		assertFalse(stored(home, "二手市场").isItemCheck());

		tap(home, "发现一");
		assertFalse("a tap leaves delete mode", ((ParentMainAdapter) list.getAdapter()).isDelEnable);
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_iv_delete).getVisibility());
	}

	private static TypeBean stored(ParentMainActivity home, String name) {
		for (TypeBean bean : FinalDb.create(home).findAll(TypeBean.class)) {
			if (name.equals(bean.getName())) {
				return bean;
			}
		}
		return null;
	}

	@Test
	public void theAddTileListsEveryModuleAndShowsOrHidesThem() {
		ParentMainActivity home = startHome();
		waitForServerList(home);
		View add = list(home).getAdapter().getView(names(list(home)).indexOf("添加"), null, list(home));
		assertEquals(R.drawable.main_fun_icon_7_add2, shadowOf(add.findViewById(R.id.item_iv_icon).getBackground()).getCreatedFromResId());
		tap(home, "添加");
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
		ListActivity modules = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
		ListView all = (ListView) modules.findViewById(R.id.conn_list);
		assertEquals(ApiServer.modules(0).size(), all.getAdapter().getCount());

		int position = names(all).indexOf("附近论坛");
		all.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(names(list(home)).contains("附近论坛"));
		all.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(names(list(home)).contains("附近论坛"));
		assertTrue(stored(home, "附近论坛").isItemCheck());
	}

	@Test
	public void modulesOpenTheirScreensAndWebPagesAreTitledWithTheirName() {
		ParentMainActivity home = startHome();
		waitForServerList(home);
		String[][] cases = { { "附近资讯", WebActivity.class.getName() }, { "周边地图", WebViewActivity.class.getName() } };
		for (String[] c : cases) {
			tap(home, c[0]);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(c[1], intent.getComponent().getClassName());
			WebActivity page = (WebActivity) Robolectric.buildActivity(WebActivity.class, intent).setup().get();
			assertEquals(c[0], ((TextView) page.findViewById(R.id.tvtitle)).getText().toString());
			String url = ApiServer.module(idOf(c[0])).openurl;
			assertEquals(url, shadowOf((WebView) page.findViewById(R.id.mwebview)).getLastLoadedUrl());
		}
		tap(home, "秒赚");
		assertEquals(MiaoZhuangActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.tvright).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private static int idOf(String name) {
		for (server.Module m : ApiServer.modules(0)) {
			if (name.equals(m.name)) {
				return m.i;
			}
		}
		return 0;
	}

	@Test
	public void sharingReportsTheShareAndToastsTheReward() {
		ParentMainActivity home = startHome();
		waitForServerList(home);
		String pc = StringUtils.getParamPc();
		BigDecimal before = ApiServer.userOrCreate(pc).balance;
		tap(home, "推荐给朋友");
		Screen.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		GridView platforms = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview);
		assertEquals(5, platforms.getAdapter().getCount());
		platforms.performItemClick(null, 1, 1);
		Screen.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("微信"));
		assertEquals("微信", ApiServer.lastParams("share_submit").get("key"));
		assertEquals(before.add(HomeOps.SHARE_REWARD), ApiServer.user(pc).balance);

		String text = HomeOps.shareText;
		HomeOps.shareText = "附近";
		try {
			tap(home, "推荐给朋友");
			Screen.waitUntil(() -> "分享失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			HomeOps.shareText = text;
		}
	}

	@Test
	public void aPartnerAppIsLaunchedOrDownloadedAndInstalled() throws Exception {
		Intent sub = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		sub.putExtra("goods_id", 1401);
		sub.putExtra("goods_name", "生活服务");
		sub.putExtra("layer", 2);
		MainActivity services = Robolectric.buildActivity(MainActivity.class, sub).setup().get();
		ListView list = (ListView) services.findViewById(R.id.conn_grid);
		Screen.waitUntil(() -> names(list).contains("附近优选"));
		int position = names(list).indexOf("附近优选");

		list.performItemClick(null, position, position);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LscMsgDialog);
		Screen.waitUntil(() -> shadowOf(services).peekNextStartedActivity() != null);
		Intent install = shadowOf(services).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(ApiServer.FILES.get("/upload/app/partner.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		ComponentName partner = new ComponentName("com.example.partner", "com.example.partner.MainActivity");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(services.getPackageManager()).addActivityIfNotPresent(partner);
		shadowOf(services.getPackageManager()).addIntentFilterForActivity(partner, launcher);
		list.performItemClick(null, position, position);
		assertEquals(partner, shadowOf(services).getNextStartedActivity().getComponent());
	}
}
