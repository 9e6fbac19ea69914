package com.tordanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.activity.PhotoChooserActivity;
import com.garleto.near.activity.ZoomImageActivity;
import com.garleto.near.app.activity.goods.GoodsActivity;
import com.garleto.near.app.activity.goods.GoodsListActivity;
import com.garleto.near.app.view.goods.GoodListItem;
import com.garleto.near.widget.BlankView;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.tordanor.view.PinLunItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.ForumOps;
import server.Goods;
import server.GoodsOps;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	@Before
	public void server() {
		Screen.start();
	}

	/** The first view under root passing the test, or null. */
	static View find(View root, Predicate<View> test) {
		if (test.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), test);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The texts of the PinLunItem rows shown under root. */
	static List<String> reviews(View root) {
		List<String> l = new ArrayList<String>();
		collect(root, l);
		return l;
	}

	private static void collect(View v, List<String> l) {
		if (v instanceof PinLunItem) {
			l.add(((TextView) v.findViewById(R.id.tvcontent)).getText().toString());
		} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), l);
			}
		}
	}

	/** Opens the goods list of module 1201 as the home screen does and taps the review button of goods g's row. */
	static ShopPinLunActivity openReviews(Goods g) {
		Intent list = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
		list.putExtra("goods_type", 0);
		list.putExtra("goods_item", "二手市场");
		list.putExtra("goods_id", 1201);
		list.putExtra("openurl", "12");
		list.putExtra("opentxt", "F8|F72|K4");
		Activity goods = Robolectric.buildActivity(GoodsListActivity.class, list).setup().get();
		View decor = goods.getWindow().getDecorView();
		Screen.waitUntil(() -> Screen.texts(decor).contains(g.title));
		View row = find(decor, v -> v.findViewById(R.id.pinglun) != null && Screen.texts(v).contains(g.title)
				&& v instanceof GoodListItem);
		row.findViewById(R.id.pinglun).performClick();
		Intent intent = shadowOf(goods).getNextStartedActivity();
		assertEquals(ShopPinLunActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShopPinLunActivity.class, intent).setup().get();
	}

	@Test
	public void eachTabShowsItsReviewsAndAPictureOpensFullScreen() {
		Goods g = GoodsOps.add(1201, "SELLER3", "八成新书桌", "实木书桌，搬家转让。", 120, 1, 31.23, 121.47, 1);
		String pic = ApiServer.site() + "/upload/comment/seed1.png";
		ForumOps.review(g.id, "甲", 1, "书桌很结实，桌面也没有划痕，推荐。", pic, "2026-12-03 10:00:00");
		ForumOps.review(g.id, "乙", 2, "一般般吧，抽屉有点卡，不过价格便宜。", "", "2026-12-03 11:00:00");
		ForumOps.review(g.id, "丙", 3, "送来的时候腿松了，卖家不太好沟通。", "", "2026-12-03 12:00:00");
		ShopPinLunActivity screen = openReviews(g);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vPager);
		Screen.waitUntil(() -> current(screen, 0) != null && reviews(current(screen, 0)).size() == 3);
		assertEquals(List.of("送来的时候腿松了，卖家不太好沟通。", "一般般吧，抽屉有点卡，不过价格便宜。", "书桌很结实，桌面也没有划痕，推荐。"),
				reviews(current(screen, 0)));
		int[] tabs = { R.id.good_tv, R.id.center_tv, R.id.bad_tv, R.id.pic_tv };
		String[] shown = { "书桌很结实，桌面也没有划痕，推荐。", "一般般吧，抽屉有点卡，不过价格便宜。", "送来的时候腿松了，卖家不太好沟通。",
				"书桌很结实，桌面也没有划痕，推荐。" };
		for (int i = 0; i < tabs.length; i++) {
			final int page = i + 1;
			screen.findViewById(tabs[i]).performClick();
			Screen.waitUntil(() -> pager.getCurrentItem() == page && current(screen, page) != null && reviews(current(screen, page)).size() == 1);
			assertEquals(shown[i], reviews(current(screen, page)).get(0));
		}
		find(current(screen, 4), v -> v.getId() == R.id.pic).performClick();
		Intent zoom = shadowOf(screen).getNextStartedActivity();
		assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(pic, zoom.getStringArrayExtra("intent_url")[0]);
	}

	@Test
	public void aReviewWithSeveralPicturesShowsTheFirstAsItsThumbnail() {
		Goods g = GoodsOps.add(1201, "SELLER3", "藤椅", "两把藤椅，一起卖。", 90, 1, 31.23, 121.47, 1);
		String pic = ApiServer.site() + "/upload/comment/seed1.png";
		ForumOps.review(g.id, "戊", 1, "两把椅子都很结实，坐着也舒服。", pic + "," + ApiServer.site() + "/upload/comment/seed2.png", "2026-12-03 10:00:00");
		ShopPinLunActivity screen = openReviews(g);
		Screen.waitUntil(() -> current(screen, 0) != null && reviews(current(screen, 0)).size() == 1);
		assertEquals(pic, ((MThumbImageView) find(current(screen, 0), v -> v.getId() == R.id.pic)).getImageUrl());
	}

	/** A small picture file standing for the gallery's photo. */
	static Uri photo() throws Exception {
		File file = File.createTempFile("photo", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Takes the PhotoChooserActivity started by from, picks the photo from the gallery and answers its result to from. */
	static void choosePhoto(Activity from) throws Exception {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(PhotoChooserActivity.class.getName(), started.intent.getComponent().getClassName());
		PhotoChooserActivity chooser = Robolectric
				.buildActivity(PhotoChooserActivity.class, started.intent).setup().get();
		chooser.findViewById(R.id.btnleft).performClick();
		Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
		assertTrue(chooser.isFinishing());
		shadowOf(from).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	@Test
	public void aReviewWithAPhotoIsCheckedSentAndShownInItsTabs() throws Exception {
		Goods g = GoodsOps.add(1201, "SELLER3", "旧吉他", "民谣吉他，送琴包。", 300, 1, 31.23, 121.47, 1);
		ShopPinLunActivity screen = openReviews(g);
		Screen.waitUntil(() -> current(screen, 0) != null
				&& find(current(screen, 0), v -> v instanceof BlankView && v.isShown()) != null);
		screen.findViewById(R.id.btnsubmit).performClick();
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(100, started.requestCode);
		PinLunPublish write = Robolectric.buildActivity(PinLunPublish.class, started.intent).setup().get();
		assertTrue(Screen.texts(write.getWindow().getDecorView()).contains("旧吉他"));
		write.findViewById(R.id.tvright).performClick();
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) write.findViewById(R.id.enter_content);
		text.setText("音色不错");
		write.findViewById(R.id.tvright).performClick();
		assertEquals("字数不足！", ShadowToast.getTextOfLatestToast());

		write.findViewById(R.id.btn_upload).performClick();
		choosePhoto(write);
		Screen.waitUntil(() -> write.findViewById(R.id.addpicfragment).getVisibility() == View.VISIBLE);
		((RadioButton) write.findViewById(R.id.center_cbx)).setChecked(true);
		text.setText("音色不错，就是弦有点旧了，需要换一套新弦。");
		write.findViewById(R.id.tvright).performClick();
		Screen.waitUntil(write::isFinishing);
		assertEquals(100, shadowOf(write).getResultCode());
		Map<String, String> sent = ApiServer.lastParams("pinglun_add");
		assertEquals("2", sent.get("type"));
		String image = sent.get("image");
		assertTrue(image, image.startsWith(ApiServer.site() + "/upload/comment/") && ApiServer.FILES.containsKey(image.substring(ApiServer.site().length())));

		shadowOf(screen).receiveResult(started.intent, 100, null);
		for (int page : new int[] { 0, 2, 4 }) {
			screen.findViewById(new int[] { R.id.all_tv, 0, R.id.center_tv, 0, R.id.pic_tv }[page]).performClick();
			Screen.waitUntil(() -> current(screen, page) != null && reviews(current(screen, page)).contains("音色不错，就是弦有点旧了，需要换一套新弦。"));
		}
	}

	@Test
	public void aDeletedPhotoIsNotSentWithTheReview() throws Exception {
		Goods g = GoodsOps.add(1201, "SELLER3", "电饭煲", "三升电饭煲，能用。", 80, 1, 31.23, 121.47, 1);
		ShopPinLunActivity screen = openReviews(g);
		screen.findViewById(R.id.btnsubmit).performClick();
		PinLunPublish write = Robolectric.buildActivity(PinLunPublish.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		write.findViewById(R.id.btn_upload).performClick();
		choosePhoto(write);
		Screen.waitUntil(() -> write.findViewById(R.id.addpicfragment).getVisibility() == View.VISIBLE);
		write.findViewById(R.id.del).performClick();
		((EditText) write.findViewById(R.id.enter_content)).setText("煮饭很香，就是内胆有点旧了，不过还能用。");
		write.findViewById(R.id.tvright).performClick();
		Screen.waitUntil(write::isFinishing);
		assertEquals("", ApiServer.lastParams("pinglun_add").get("image"));
	}

	@Test
	public void theDetailsCommentButtonShowsTheItemsCommentsAndBackReturns() {
		Goods g = GoodsOps.add(1201, "SELLER3", "落地灯", "暖光落地灯，九成新。", 60, 1, 31.23, 121.47, 1);
		ForumOps.review(g.id, "丁", 1, "灯光很柔和，晚上看书正好。", "", "2026-12-03 10:00:00");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
		intent.putExtra("item", g.type1);
		intent.putExtra("goods_id", g.id);
		intent.putExtra("openurl", "12");
		intent.putExtra("opentxt", "F8|F72|K4");
		Activity detail = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		View decor = detail.getWindow().getDecorView();
		Screen.waitUntil(() -> Screen.texts(decor).contains("暖光落地灯，九成新。"));
		detail.findViewById(R.id.btncomment).performClick();
		Screen.waitUntil(() -> Screen.texts(decor).contains("灯光很柔和，晚上看书正好。"));
		assertTrue(Screen.texts(decor).contains("丁"));
		assertEquals(null, find(decor, v -> v.getId() == R.id.btncomment && v.isShown()));
		find(decor, v -> v.getId() == R.id.tvleft && v.isShown()).performClick();
		Screen.waitUntil(() -> find(decor, v -> v.getId() == R.id.btncomment && v.isShown()) != null);
		assertTrue(Screen.texts(decor).contains("暖光落地灯，九成新。"));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aCommentRowReusedForACommentWithPhotosShowsThem() {
		Goods g = GoodsOps.add(1201, "SELLER3", "台灯", "一盏评论很多的台灯。", 30, 1, 31.23, 121.47, 1);
		ForumOps.review(g.id, "戊", 1, "附了照片的评论", ApiServer.site() + "/upload/comment/seed1.png", "2026-12-01 10:00:00");
		for (int n = 0; n < 9; n++) {
			ForumOps.review(g.id, "己", 1, "没有照片的评论" + n, "", "2026-12-02 10:00:00");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("goods_id", g.id);
		Activity detail = Robolectric.buildActivity(GoodsActivity.class, intent.putExtra("opentxt", "K4")).setup().get();
		Screen.waitUntil(() -> Screen.texts(detail.getWindow().getDecorView()).contains(g.content));
		detail.findViewById(R.id.btncomment).performClick();
		Screen.waitUntil(() -> Screen.texts(detail.getWindow().getDecorView()).contains("没有照片的评论8"));
		ListView list = (ListView) find(detail.getWindow().getDecorView(), v -> v instanceof ListView && v.isShown());
		Predicate<View> row = v -> v.getParent() == list && Screen.texts(v).contains("附了照片的评论");
		Screen.waitUntil(() -> {
			list.scrollListBy(100);
			return find(list, row) != null;
		});
		assertEquals(View.VISIBLE, find(list, row).findViewById(R.id.imggv).getVisibility());
	}

	/** The view of the pager's page (its fragment's view). */
	static View current(ShopPinLunActivity screen, int page) {
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page);
		return f == null ? null : f.getView();
	}
}
