package com.tordanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import cc.md.near.m.util.UserInfo;

import com.belrizo.xsjzb333.R;
import com.garleto.near.activity.PhotoChooserActivity;
import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.activity.goods.GoodsListActivity;
import com.garleto.near.app.activity.publish.PublishActivity;
import com.garleto.near.app.activity.publish.PublishTypeActivity;
import com.garleto.near.app.view.PhotoChooser;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.view.PhotoChooser2;
import com.garleto.near.utils.StringUtils;
import com.mlj.framework.widget.imageview.MThumbImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.Goods;
import server.GoodsOps;
import server.Module;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	static final double LAT = 31.2304, LON = 121.4737;

	@Before
	public void server() {
		Screen.start();
		UserInfo.setAutoLocation(LAT, LON);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT + 0.01);
		fix.setLongitude(LON + 0.01);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The goods list of module m as the home list opens it. */
	static GoodsListActivity list(Module m) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
		i.putExtra("goods_type", 0);
		i.putExtra("goods_item", m.name);
		i.putExtra("goods_id", m.i);
		i.putExtra("openurl", m.openurl);
		i.putExtra("opentxt", m.opentypetxt);
		return Robolectric.buildActivity(GoodsListActivity.class, i).setup().get();
	}

	/** The publish screen opened from the list's title bar. */
	static PublishActivity publish(GoodsListActivity list) {
		list.findViewById(R.id.titlebar).findViewById(R.id.tvright).performClick();
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
	}

	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Picks a photo for chooser (as PhotoChooserActivity answers: result 1, the file's Uri). */
	static void pickPhoto(PublishActivity screen, View chooser, File file) {
		chooser.findViewById(R.id.imgpic).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PhotoChooserActivity.class.getName(), intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(intent, 1, new Intent().setData(Uri.fromFile(file)));
	}

	static File file(String name, byte[] bytes) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = listIn(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** Clicks the row of the list whose text (or adapter item's "name") is name. */
	static void clickRow(ListView l, String name) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object item = l.getAdapter().getItem(i);
			String text = item instanceof Map ? (String) ((Map<?, ?>) item).get("name") : ((PublishTypeEntity) item).name;
			if (name.equals(text)) {
				l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	static Goods published(String title) {
		for (Goods g : GoodsOps.GOODS.values()) {
			if (g.title.equals(title)) {
				return g;
			}
		}
		throw new AssertionError(title + " not published");
	}

	static void publishAndWait(PublishActivity screen, String message) {
		ShadowToast.reset();
		screen.findViewById(R.id.btnpublish).performClick();
		Screen.waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void publishAnItemWithPhotosAndPlaces() throws Exception {
		Module module = ApiServer.module(1201);
		GoodsListActivity list = list(module);
		PublishActivity screen = publish(list);
		assertEquals(module.name + " (全部类型)", text(screen, R.id.tvtype));

		screen.findViewById(R.id.F1).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		PublishTypeActivity types = Robolectric.buildActivity(PublishTypeActivity.class, pick).setup().get();
		ListView typeList = listIn(types.getWindow().getDecorView());
		Screen.waitUntil(() -> typeList.getAdapter() != null && typeList.getAdapter().getCount() > 1);
		clickRow(typeList, "数码");
		assertTrue(types.isFinishing());
		shadowOf(screen).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals(module.name + " (数码)", text(screen, R.id.tvtype));

		// both places start at the user's location; the product's is moved on the map to the location fix
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvlocproduct).getVisibility());
		screen.findViewById(R.id.imglocproduct).performClick();
		Intent map = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertFalse(map.getBooleanExtra("baidumap_showonly", true));
		BaiduMapActivity mapScreen = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
		Screen.waitUntil(() -> text(mapScreen, R.id.bmapsView).contains(String.valueOf(LON + 0.01)));
		mapScreen.findViewById(R.id.map_btn_ok).performClick();
		shadowOf(screen).receiveResult(map, shadowOf(mapScreen).getResultCode(), shadowOf(mapScreen).getResultIntent());

		PhotoChooser[] photos = { (PhotoChooser) screen.findViewById(R.id.imgpic0), (PhotoChooser) screen.findViewById(R.id.imgpic1) };
		PhotoChooser2 ad = (PhotoChooser2) screen.findViewById(R.id.showAdImg);
		pickPhoto(screen, photos[0], file("a.png", PNG));
		pickPhoto(screen, photos[1], file("b.png", PNG));
		pickPhoto(screen, ad, file("ad.png", PNG));
		Screen.waitUntil(() -> photos[1].getPhoto() != null && !ad.getPhoto().isEmpty() && photos[0].getPhoto() != null);
		assertEquals(View.GONE, photos[0].findViewById(R.id.prgbusy).getVisibility());
		assertEquals(View.VISIBLE, photos[0].findViewById(R.id.imgdel).getVisibility());
		assertArrayEquals(PNG, ApiServer.FILES.get(photos[0].getPhoto().substring(ApiServer.site().length())));
		String[] urls = { photos[0].getPhoto(), photos[1].getPhoto(), ad.getPhoto() };

		publishAndWait(screen, "请输入标题");
		String title = "八成新电风扇" + System.nanoTime();
		type(screen, R.id.tvtitle2, title);
		type(screen, R.id.F6y2, "120");
		type(screen, R.id.F6x2, "88.5");
		type(screen, R.id.F6n2, "3");
		type(screen, R.id.tvcontent, "三档风速，夏天刚买的。");
		type(screen, R.id.tvjianjie, "九成新风扇");
		type(screen, R.id.tvadurl, ApiServer.site() + "/page/news.html");
		type(screen, R.id.tvphone, "13900002222");
		type(screen, R.id.tvaddr, "幸福路2号");
		publishAndWait(screen, "发布成功");
		assertEquals("", text(screen, R.id.tvtitle2) + text(screen, R.id.F6x2) + text(screen, R.id.tvcontent));
		assertEquals(null, photos[0].getPhoto());
		assertEquals(module.name + " (数码)", text(screen, R.id.tvtype));

		Goods g = published(title);
		assertEquals(StringUtils.getParamPc(), g.owner);
		assertEquals(module.i, g.module);
		assertEquals(module.name + "/数码", g.item + "/" + g.type);
		assertEquals("88.5/120.0/3", g.price + "/" + g.price2 + "/" + g.num);
		assertEquals("九成新风扇/三档风速，夏天刚买的。", g.jianjie + "/" + g.content);
		assertEquals("13900002222/幸福路2号", g.phone + "/" + g.addr);
		assertEquals(LAT + 0.01, g.lat_g, 1e-6);
		assertEquals(LON, g.lon_s, 1e-6);
		assertArrayEquals(new String[] { urls[0], urls[1] }, g.pics);
		assertEquals(urls[2] + "|" + ApiServer.site() + "/page/news.html", g.adimage + "|" + g.adurl);

		screen.findViewById(R.id.titlebar).findViewById(R.id.tvleft).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(list).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
		ListView goods = listIn(list.getWindow().getDecorView());
		Screen.waitUntil(() -> Screen.texts(goods).contains(title));
		assertEquals(urls[0], ((MThumbImageView) goods.getChildAt(0).findViewById(R.id.pic)).getImageUrl());
	}

	@Test
	public void anAdPictureDeletedBeforePublishingIsNotSent() throws Exception {
		PublishActivity screen = publish(list(ApiServer.module(1201)));
		PhotoChooser2 ad = (PhotoChooser2) screen.findViewById(R.id.showAdImg);
		pickPhoto(screen, ad, file("ad2.png", PNG));
		Screen.waitUntil(() -> !ad.getPhoto().isEmpty());
		ad.findViewById(R.id.imgdel).performClick();
		String title = "不要广告图" + System.nanoTime();
		type(screen, R.id.tvtitle2, title);
		type(screen, R.id.tvcontent, "广告图已删");
		publishAndWait(screen, "发布成功");
		assertEquals("", published(title).adimage);
	}

	/** Chooses the file in the dialog "上传" opens, going down from "/" folder by folder. */
	static void chooseFile(PublishActivity screen, File file) {
		screen.findViewById(R.id.btnUpload).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView files = listIn(dialog.getWindow().getDecorView());
		for (Path part : file.toPath()) {
			clickRow(files, part.toString());
		}
		assertFalse(dialog.isShowing());
	}

	@Test
	public void uploadAFileAsTheDescription() throws Exception {
		Module module = ApiServer.addModule(new Module(9701, 9700, "资料分享", "文件", "", 0, "3", "15", ""));
		PublishActivity screen = publish(list(module));
		File doc = file("价目表.txt", "价目表：风扇 88 元".getBytes("UTF-8"));
		chooseFile(screen, doc);
		Screen.waitUntil(() -> "上传成功！".equals(text(screen, R.id.btnUpload)));

		String title = "价目表" + System.nanoTime();
		type(screen, R.id.tvtitle2, title);
		type(screen, R.id.tvcontent, "见附件");
		publishAndWait(screen, "发布成功");
		Goods g = published(title);
		assertTrue(g.content, g.content.startsWith(ApiServer.site() + "/upload/file/") && g.content.endsWith(".txt"));
		assertArrayEquals(Files.readAllBytes(doc.toPath()), ApiServer.FILES.get(g.content.substring(ApiServer.site().length())));

		type(screen, R.id.tvtitle2, title + "续");
		type(screen, R.id.tvcontent, "这次没有附件");
		publishAndWait(screen, "发布成功");
		assertEquals("这次没有附件", published(title + "续").content);
	}

	@Test
	public void aListOfTheSameCategoryOrOwnerPublishesInNoModuleRatherThanItsGoodsId() {
		Goods g = GoodsOps.add(1201, "SELLER5", "同类商品", "同类商品的介绍", 5, 1, LAT, LON, 0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
		i.putExtra("goods_type", 1).putExtra("goods_id", g.id).putExtra("goods_item", "二手市场");
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, i).setup().get();
		list.findViewById(R.id.titlebar).findViewById(R.id.tvright).performClick();
		assertEquals(0, shadowOf(list).getNextStartedActivityForResult().intent.getIntExtra("goods_id", -1));
	}

	@Test
	public void helpOpensThePublishHelpPage() {
		PublishActivity screen = publish(list(ApiServer.module(1201)));
		Screen.waitUntil(() -> ApiServer.lastParams("more") != null && "publish".equals(ApiServer.lastParams("more").get("type")));
		Screen.waitUntil(() -> {
			screen.findViewById(R.id.help).performClick();
			return shadowOf(screen).peekNextStartedActivity() != null;
		});
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertTrue(Screen.texts(web.findViewById(R.id.titlebar)).contains("使用帮助"));
		assertEquals(ApiServer.site() + "/page/publish.html", shadowOf((WebView) web.findViewById(R.id.mwebview)).getLastLoadedUrl());
	}

	@Test
	public void viewsNamedInOpentxtAreHidden() {
		Module module = ApiServer.module(1201);
		assertTrue(module.opentypetxt.contains("F8|"));
		PublishActivity screen = publish(list(module));
		assertEquals(View.GONE, screen.findViewById(R.id.F8).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.F7).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnpublish).getVisibility());
	}

	@Test
	public void failedUploadsAndARefusedPublishShowTheirMessages() throws Exception {
		Module module = ApiServer.addModule(new Module(9702, 9700, "闲置交换", "交换", "", 0, "3", "16", ""));
		PublishActivity screen = publish(list(module));
		PhotoChooser photo = (PhotoChooser) screen.findViewById(R.id.imgpic2);
		ShadowToast.reset();
		pickPhoto(screen, photo, file("empty.png", new byte[0]));
		Screen.waitUntil(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, photo.getPhoto());
		assertEquals(View.GONE, photo.findViewById(R.id.prgbusy).getVisibility());

		chooseFile(screen, file("empty.txt", new byte[0]));
		Screen.waitUntil(() -> "上传失败！".equals(text(screen, R.id.btnUpload)));

		String title = "旧书换绿植" + System.nanoTime();
		type(screen, R.id.tvtitle2, title);
		type(screen, R.id.F6x2, ".");
		publishAndWait(screen, "请输入正确的数字：.");
		assertEquals(title, text(screen, R.id.tvtitle2));
		for (Goods g : GoodsOps.GOODS.values()) {
			assertFalse(g.title.equals(title));
		}
	}
}
