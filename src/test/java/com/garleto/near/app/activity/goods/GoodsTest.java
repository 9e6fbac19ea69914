package com.garleto.near.app.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.activity.ZoomImageActivity;
import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.view.goods.BigGoodListItem;
import com.garleto.near.app.view.goods.GoodListItem;
import com.garleto.near.widget.BlankView;
import com.garleto.near.widget.ErrorView;
import com.mlj.framework.widget.viewpager.ViewPager;
import com.tordanor.MainGroup;
import com.tordanor.ParentMainActivity;
import com.tordanor.Screen;
import com.tordanor.WebActivity;

import cc.md.near.m.bean.TypeBean;
import cc.md.near.m.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.Goods;
import server.GoodsOps;
import server.Module;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	private static int nextModule = 9401;

	@Before
	public void server() {
		Screen.start();
	}

	/** A goods module of this test (on no list), with count goods of owner pc, the newest last. */
	private static Module module(String opentxt, String owner, int count) {
		int i = nextModule++;
		Module m = ApiServer.addModule(new Module(i, -1, "测试模块" + i, "", "", 0, "3", "12", opentxt));
		for (int n = 1; n <= count; n++) {
			GoodsOps.add(m.i, owner, m.name + "商品" + n, "商品" + n + "的详细描述，欢迎选购", 10 + n, 3, 31.2 + n / 100.0, 121.4, 2);
		}
		return m;
	}

	/** The list screen of a module, opened with the Intent the home screen makes for it. */
	private static <A extends Activity> A openList(Class<A> screen, Module m) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("goods_type", 0);
		i.putExtra("goods_item", m.name);
		i.putExtra("goods_id", m.i);
		i.putExtra("openurl", m.openurl);
		i.putExtra("opentxt", m.opentypetxt);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static ListView list(Activity screen) {
		return find(screen.getWindow().getDecorView(), ListView.class).get(0);
	}

	private static <V> List<V> find(View view, Class<V> type) {
		List<V> found = new ArrayList<V>();
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
				found.addAll(find(((ViewGroup) view).getChildAt(n), type));
			}
		}
		return found;
	}

	private static ListView waitForRows(Activity screen, int count) {
		ListView list = list(screen);
		Screen.waitUntil(() -> list.getAdapter().getCount() >= count && list.getChildCount() > 0);
		return list;
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tvtitle)).getText().toString();
	}

	/** Starts the app, taps the module on the home screen and answers the screen that opens. */
	public static Activity tapOnHome(String name, Class<? extends Activity> expected) {
		ActivityController<MainGroup> group = Robolectric.buildActivity(MainGroup.class).setup();
		ParentMainActivity home = (ParentMainActivity) group.get().getLocalActivityManager().getCurrentActivity();
		ListView modules = (ListView) home.findViewById(R.id.conn_grid);
		int[] position = { -1 };
		Screen.waitUntil(() -> {
			for (int n = 0; n < modules.getAdapter().getCount(); n++) {
				position[0] = name.equals(((TypeBean) modules.getAdapter().getItem(n)).getName()) ? n : position[0];
			}
			return position[0] >= 0;
		});
		modules.performItemClick(null, position[0], position[0]);
		Intent intent = shadowOf(group.get()).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		group.pause().stop().destroy();
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A finger dragging the view up by most of its height. */
	private static void dragUp(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int n = 1; n <= 10; n++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 20, MotionEvent.ACTION_MOVE, x, y - n * (y - 20) / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 20, 0));
	}

	@Test
	public void aModulesGoodsListShowsItsRowsAndLoadsTheNextPageWhenPulledUp() {
		Goods newest = null;
		for (int n = 0; n < 10; n++) {
			newest = GoodsOps.add(1201, "SELLER3", "二手书" + n, "旧书转让，八成新", 5, 1, 31.23, 121.47, 1);
		}
		Activity screen = tapOnHome("二手市场", GoodsListActivity.class);
		ListView list = waitForRows(screen, 10);
		assertEquals("二手市场", title(screen));
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(list.getChildAt(0) instanceof GoodListItem);
		List<String> texts = Screen.texts(list.getChildAt(0));
		assertTrue(texts.toString(), texts.contains(newest.title) && texts.contains(newest.jianjie));
		assertEquals("1201", ApiServer.lastParams("goods_list").get("id"));

		int all = 0;
		for (Goods g : GoodsOps.all()) {
			all += g.module == 1201 ? 1 : 0;
		}
		int total = all;
		Screen.waitUntil(() -> {
			dragUp((View) list.getParent());
			return list.getAdapter().getCount() == total;
		});
		assertEquals("2", ApiServer.lastParams("goods_list").get("pageindex"));
	}

	@Test
	public void anEmptyModuleShowsTheBlankViewAndAFailedRequestTheErrorView() {
		GoodsListActivity empty = openList(GoodsListActivity.class, module("K4", "SELLER4", 0));
		Screen.waitUntil(() -> !find(empty.getWindow().getDecorView(), BlankView.class).isEmpty());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
		intent.putExtra("goods_type", 1);
		intent.putExtra("goods_id", 404L);
		intent.putExtra("goods_item", "没有的商品");
		GoodsListActivity failed = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
		Screen.waitUntil(() -> !find(failed.getWindow().getDecorView(), ErrorView.class).isEmpty());
	}

	@Test
	public void theK6FlagAndTheDiscoverTabShowBigRowsAndK2RowsOpenTheirPage() {
		Goods g = GoodsOps.add(1166, "SELLER4", "大图商品", "大图浏览的商品", 20, 1, 31.23, 121.47, 1);
		ListView list = waitForRows(tapOnHome("发现一", BigGoodsListActivity.class), 1);
		assertTrue(list.getChildAt(0) instanceof BigGoodListItem);
		assertTrue(Screen.texts(list.getChildAt(0)).contains(g.title));

		ActivityController<MainGroup> group = Robolectric.buildActivity(MainGroup.class).setup();
		group.get().findViewById(R.id.tab03).performClick();
		Activity tab = group.get().getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof BigGoodsListActivity);
		assertTrue(Screen.texts(waitForRows(tab, 1)).contains(g.title));
		assertEquals("发现一", title(tab));
		group.pause().stop().destroy();

		Module web = module("K2", "SELLER4", 1);
		GoodsListActivity links = openList(GoodsListActivity.class, web);
		waitForRows(links, 1).getChildAt(0).findViewById(R.id.parent).performClick();
		Intent intent = shadowOf(links).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(web.name + "商品1", intent.getStringExtra("title"));
		assertEquals("商品1的详细描述，欢迎选购", intent.getStringExtra("url"));
	}

	@Test
	public void aLikeRaisesTheCountOnceAndASecondIsRefused() {
		Module m = module("K4", "SELLER4", 1);
		GoodsListActivity screen = openList(GoodsListActivity.class, m);
		View row = waitForRows(screen, 1).getChildAt(0);
		TextView count = (TextView) row.findViewById(R.id.zancount);
		assertEquals("0", count.getText().toString());
		row.findViewById(R.id.zan).performClick();
		Screen.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", count.getText().toString());

		row.findViewById(R.id.zan).performClick();
		Screen.waitUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", count.getText().toString());
		assertEquals(1, GoodsOps.all().get(GoodsOps.all().size() - 1).star);
	}

	@Test
	public void aRowOpensTheDetailWithPhotosMapAndTheOtherLists() {
		UserInfo.setUserSetLocation(31.2, 121.4);
		Module m = module("K4|X5", "SELLER5", 2);
		Goods other = GoodsOps.add(9999, "SELLER5", "同一卖家的别的东西", "别处的商品", 1, 1, 0, 0, 0);
		GoodsListActivity list = openList(GoodsListActivity.class, m);
		waitForRows(list, 2).getChildAt(0).findViewById(R.id.parent).performClick();
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(GoodsActivity.class.getName(), intent.getComponent().getClassName());

		GoodsActivity detail = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		String name = m.name + "商品2";
		Screen.waitUntil(() -> name.equals(title(detail)));
		List<String> texts = Screen.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("商品2的详细描述，欢迎选购") && texts.contains("¥12.0")
				&& texts.contains("数量最多购买3件") && texts.contains("2.2公里"));
		assertTrue(texts.toString(), texts.contains("详细描述：（2026-12-01 10:00）"));
		assertEquals(View.GONE, detail.findViewById(R.id.X5).getVisibility());

		ViewPager photos = (ViewPager) detail.findViewById(R.id.lstpic).findViewById(R.id.container);
		assertEquals(2, photos.getAdapter().getCount());
		photos.setCurrentItem(1, false);
		Screen.waitUntil(() -> photos.getChildCount() == 2 && photos.getScrollX() > 0);
		for (int n = 0; n < 2; n++) {
			if (photos.getChildAt(n).getLeft() == photos.getScrollX()) {
				photos.getChildAt(n).performClick();
			}
		}
		intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ZoomImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("intent_index", -1));
		ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get();
		ViewPager big = (ViewPager) zoom.findViewById(R.id.zoomimagelayout_viewpager);
		assertEquals(2, big.getAdapter().getCount());
		assertEquals(1, big.getCurrentItem());
		Screen.waitUntil(() -> ((ImageView) big.getChildAt(big.getChildCount() - 1)).getDrawable() != null);

		detail.findViewById(R.id.tvloc_g).performClick();
		intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(31220000, intent.getIntExtra("location_latitude", 0));
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
		assertEquals("纬度：31.22\n经度：121.4", ((TextView) map.findViewById(R.id.bmapView)).getText().toString());

		detail.findViewById(R.id.btnother).performClick();
		GoodsListActivity others = Robolectric.buildActivity(GoodsListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals(1, waitForRows(others, 1).getAdapter().getCount());
		assertTrue(Screen.texts(list(others)).contains(m.name + "商品1"));
		assertEquals(1, others.getIntent().getIntExtra("goods_type", 0));

		detail.findViewById(R.id.btnhis).performClick();
		GoodsListActivity his = Robolectric.buildActivity(GoodsListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		Screen.waitUntil(() -> list(his).getAdapter().getCount() == 2);
		assertTrue(Screen.texts(list(his)).contains(other.title));
	}

	@Test
	public void goodsWithoutAPictureAreListedInBothKindsOfList() {
		Module m = module("K4", "SELLER7", 1);
		Goods g = GoodsOps.all().get(GoodsOps.all().size() - 1);
		g.pic = null;
		assertTrue(Screen.texts(waitForRows(openList(GoodsListActivity.class, m), 1)).contains(g.title));
		assertTrue(Screen.texts(waitForRows(openList(BigGoodsListActivity.class, m), 1)).contains(g.title));
	}

	@Test
	public void aDetailTheServerCannotFindSaysSo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
		intent.putExtra("goods_id", 404L);
		Robolectric.buildActivity(GoodsActivity.class, intent).setup();
		Screen.waitUntil(() -> "取得商品信息失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withK8TheDetailHidesThePlacesAndTheDistance() {
		GoodsListActivity list = openList(GoodsListActivity.class, module("K8", "SELLER6", 1));
		waitForRows(list, 1).getChildAt(0).findViewById(R.id.parent).performClick();
		GoodsActivity detail = Robolectric.buildActivity(GoodsActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		for (int id : new int[] { R.id.tvloc_g, R.id.tvloc_s, R.id.tvdistance }) {
			assertEquals(View.GONE, detail.findViewById(id).getVisibility());
		}
	}
}
