package com.tordanor;

import static com.tordanor.ReviewTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.md.near.m.bean.TypeBean;
import cc.md.near.m.util.PingRequest;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.activity.goods.ForumActivity;
import com.garleto.near.app.activity.goods.ForumListActivity;
import com.garleto.near.app.activity.publish.PublishActivity;
import com.garleto.near.app.activity.publish.PublishTypeActivity;
import com.garleto.near.app.entity.ForumEntity;
import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.scrollview.PullToRefreshScrollView;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.utils.Utils;
import com.garleto.near.utils.uploadImgUtils;
import com.garleto.near.widget.CommentRecordButton;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.ForumOps;
import server.Goods;
import server.GoodsOps;

public class ForumTest extends AppTest {



	/** A new thread in the forum module 1301 with pictures and replies "回复1".."回复n" (the last the newest). */
	static Goods thread(String title, int pictures, int replies) {
		Goods g = GoodsOps.add(1301, "SELLER4", title, title + "，详情见图。", 0, 0, 31.23, 121.47, pictures);
		g.name = g.user;
		g.pic = String.join(",", g.pics);
		for (int i = 1; i <= replies; i++) {
			ForumOps.reply(g.id, "邻居", 0, "回复" + i, "");
		}
		return g;
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((TypeBean) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	/** The forum list of module 1301, started as the home screen starts it. */
	static ForumListActivity forumList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumListActivity.class);
		intent.putExtra("goods_type", 0);
		intent.putExtra("goods_item", "附近论坛");
		intent.putExtra("goods_id", 1301);
		intent.putExtra("openurl", "21");
		intent.putExtra("opentxt", "K5");
		return Robolectric.buildActivity(ForumListActivity.class, intent).setup().get();
	}

	/** Taps the title of the thread's row in the list; answers the thread screen. */
	static ForumActivity openThread(Activity list, String title) {
		View decor = list.getWindow().getDecorView();
		Screen.waitUntil(() -> Screen.texts(decor).contains(title));
		find(decor, v -> v.getId() == R.id.tvname && title.equals(((TextView) v).getText().toString())).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ForumActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
	}

	/** The replies shown, top down. */
	static List<String> replies(Activity thread) {
		ListView list = (ListView) thread.findViewById(R.id.lstgood);
		List<String> l = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			l.add(((ForumEntity) list.getAdapter().getItem(i)).comment);
		}
		return l;
	}

	/** Drags the reply list up from its bottom, past the footer. */
	static void pullUp(Activity thread) {
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) thread.findViewById(R.id.scrollview);
		ScrollView view = scroll.getRefreshableView();
		view.scrollTo(0, view.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		int h = scroll.getHeight();
		float[] ys = { h - 10, h - 40, h / 2, 10 };
		for (int i = 0; i < ys.length; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 10, 0));
	}

	@Test
	public void aForumModuleListsThreadsAndAThreadShowsItsContentPicturesAndRepliesFiveAtATime() {
		Goods g = thread("小区停车位怎么申请？", 2, 7);
		ParentMainActivity home = (ParentMainActivity) startApp();
		ListView modules = (ListView) home.findViewById(R.id.conn_grid);
		Screen.waitUntil(() -> position(modules, "附近论坛") >= 0 && ApiServer.lastParams("typeList") != null);
		modules.performItemClick(null, position(modules, "附近论坛"), 0);
		Intent intent = shadowOf(group.get()).getNextStartedActivity();
		assertEquals(ForumListActivity.class.getName(), intent.getComponent().getClassName());

		ForumActivity thread = openThread(Robolectric.buildActivity(ForumListActivity.class, intent).setup().get(), g.title);
		View decor = thread.getWindow().getDecorView();
		Screen.waitUntil(() -> Screen.texts(decor).contains(g.content) && replies(thread).size() == 5);
		assertTrue(Screen.texts(decor).contains(g.user));
		assertEquals(2, ((GridView) thread.findViewById(R.id.imggv)).getAdapter().getCount());
		assertEquals(List.of("回复7", "回复6", "回复5", "回复4", "回复3"), replies(thread));
		pullUp(thread);
		Screen.waitUntil(() -> replies(thread).size() == 7);
		assertEquals(List.of("回复2", "回复1"), replies(thread).subList(5, 7));
	}

	@Test
	public void aForumInASubListOpensTheForumListOfThatModule() {
		Goods g = GoodsOps.add(1403, "SELLER4", "同城交流新话题", "大家来聊聊。", 0, 0, 31.23, 121.47, 0);
		Intent sub = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		sub.putExtra("goods_id", 1401);
		sub.putExtra("goods_name", "生活服务");
		sub.putExtra("layer", 2);
		MainActivity services = Robolectric.buildActivity(MainActivity.class, sub).setup().get();
		ListView list = (ListView) services.findViewById(R.id.conn_grid);
		Screen.waitUntil(() -> position(list, "同城交流") >= 0);
		list.performItemClick(null, position(list, "同城交流"), 0);
		Intent intent = shadowOf(services).getNextStartedActivity();
		assertEquals(ForumListActivity.class.getName(), intent.getComponent().getClassName());
		openThread(Robolectric.buildActivity(ForumListActivity.class, intent).setup().get(), g.title);
	}

	@Test
	public void aTextPictureOrVoiceReplyIsSentAndShown() throws Exception {
		Goods g = thread("二手家具哪里收？", 0, 1);
		ForumActivity thread = openThread(forumList(), g.title);
		Screen.waitUntil(() -> replies(thread).size() == 1);
		thread.findViewById(R.id.btnsubmit).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		((EditText) thread.findViewById(R.id.tvsendcontent)).setText("旧货市场有人收");
		thread.findViewById(R.id.btnsubmit).performClick();
		Screen.waitUntil(() -> replies(thread).size() == 2);
		assertEquals("旧货市场有人收", replies(thread).get(0));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		thread.findViewById(R.id.selectImage).performClick();
		assertEquals(View.VISIBLE, thread.findViewById(R.id.picSelLayout).getVisibility());
		((GridView) thread.findViewById(R.id.imageGrid)).performItemClick(null, 1, 1);
		IntentForResult camera = shadowOf(thread).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(new File(ReviewTest.photo().getPath()).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(thread).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Screen.waitUntil(() -> replies(thread).size() == 3);
		ForumEntity picture = (ForumEntity) ((ListView) thread.findViewById(R.id.lstgood)).getAdapter().getItem(0);
		assertTrue(picture.image, picture.image.startsWith(ApiServer.site() + "/upload/img_android_msg/"));
		assertEquals(View.GONE, thread.findViewById(R.id.picSelLayout).getVisibility());

		thread.findViewById(R.id.voiceImage).performClick();
		CommentRecordButton record = (CommentRecordButton) thread.findViewById(R.id.recordBtn);
		assertTrue(record.isShown());
		shadowOf(thread.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Field path = CommentRecordButton.class.getDeclaredField("mFileName"); // the recorder's file: the microphone speaks
		path.setAccessible(true);
		Files.write(new File((String) path.get(record)).toPath(), "ID3 voice".getBytes("UTF-8"));
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
		Screen.waitUntil(() -> replies(thread).size() == 4);
		String voice = replies(thread).get(0);
		assertTrue(voice, voice.startsWith(ApiServer.site() + "/upload/voice/") && voice.endsWith(".mp3"));
		assertNotNull(((ListView) thread.findViewById(R.id.lstgood)).getAdapter().getView(0, null, null).findViewById(R.id.playBubble));
		assertEquals("4", g.bbsnum);
	}

	/** Taps the row of the shown list (the category grid or a type list) whose name is text. */
	static void tapRow(View root, String text) {
		AbsListView list = (AbsListView) find(root, v -> v instanceof AbsListView && v.isShown());
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (text.equals(item instanceof PublishItemEntity ? ((PublishItemEntity) item).name : ((PublishTypeEntity) item).name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	@Test
	public void thePickerShowsCategoriesThenTheirTypesAndAnswersTheChoice() {
		PublishTypeActivity picker = Robolectric.buildActivity(PublishTypeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PublishTypeActivity.class)).setup().get();
		View decor = picker.getWindow().getDecorView();
		Screen.waitUntil(() -> Screen.texts(decor).containsAll(List.of("二手市场", "附近论坛", "家政保洁")));
		tapRow(decor, "二手市场");
		Screen.waitUntil(() -> Screen.texts(decor).containsAll(List.of("数码", "图书")));
		assertEquals("1201", ApiServer.lastParams("publish_type").get("id"));
		find(decor, v -> v.getId() == R.id.tvright && v.isShown()).performClick();
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		tapRow(decor, "图书");
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("二手市场", ((PublishItemEntity) result.getSerializableExtra("publish_item")).name);
		assertEquals("图书", ((PublishTypeEntity) result.getSerializableExtra("publish_type")).name);
	}

	@Test
	public void aNewThreadIsCheckedPostedAndListed() throws Exception {
		ForumListActivity list = forumList();
		list.findViewById(R.id.tvright).performClick();
		IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, open.intent).setup().get();
		View form = publish.getWindow().getDecorView();
		assertTrue(Screen.texts(form).contains("附近论坛 (全部类型)"));
		publish.findViewById(R.id.btnpublish).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

		publish.findViewById(R.id.F1).performClick();
		IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
		PublishTypeActivity picker = Robolectric.buildActivity(PublishTypeActivity.class, pick.intent).setup().get();
		Screen.waitUntil(() -> Screen.texts(picker.getWindow().getDecorView()).contains("活动"));
		tapRow(picker.getWindow().getDecorView(), "活动");
		shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(Screen.texts(form).contains("附近论坛 (活动)"));

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2401);
		here.setLongitude(121.4902);
		shadowOf(publish.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) publish.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		publish.findViewById(R.id.F11).performClick();
		IntentForResult locate = shadowOf(publish).getNextStartedActivityForResult();
		LocationSelectActivity place = Robolectric.buildActivity(LocationSelectActivity.class, locate.intent).setup().get();
		Screen.waitUntil(() -> Screen.texts(place.getWindow().getDecorView()).toString().contains("31.2401"));
		((EditText) place.findViewById(R.id.location_txt)).setText("小区东门");
		place.findViewById(R.id.btnsubmit).performClick();
		shadowOf(publish).receiveResult(locate.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertTrue(Screen.texts(form).contains("小区东门"));

		GridView photos = (GridView) publish.findViewById(R.id.conn_grid);
		photos.performItemClick(null, 0, 0);
		ReviewTest.choosePhoto(publish);
		Screen.waitUntil(() -> photos.getAdapter().getCount() == 2);
		((EditText) publish.findViewById(R.id.tvtitle2)).setText("周六跳蚤市场");
		((EditText) publish.findViewById(R.id.tvcontent)).setText("小区广场，欢迎摆摊。");
		publish.findViewById(R.id.btnpublish).performClick();
		Screen.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) publish.findViewById(R.id.tvtitle2)).getText().toString());
		assertEquals(1, photos.getAdapter().getCount());
		Map<String, String> sent = ApiServer.lastParams("publish_content");
		assertEquals(List.of("附近论坛", "活动", "31.2401", "121.4902"), List.of(sent.get("item"), sent.get("type"), sent.get("lat_g"), sent.get("lon_g")));
		publish.findViewById(R.id.F11).performClick();
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
				.putExtra("location_latitude", 30500000).putExtra("location_longitude", 120100000).putExtra("name", "公园"));
		((EditText) publish.findViewById(R.id.tvtitle2)).setText("周日读书会");
		publish.findViewById(R.id.btnpublish).performClick();
		Screen.waitUntil(() -> "周日读书会".equals(ApiServer.lastParams("publish_content").get("title")));
		sent = ApiServer.lastParams("publish_content");
		assertEquals(List.of("30.5", "120.1", ""), List.of(sent.get("lat_g"), sent.get("lon_g"), sent.getOrDefault("pic", "")));

		shadowOf(list).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
		ForumActivity thread = openThread(list, "周六跳蚤市场");
		assertTrue(Screen.texts(list.getWindow().getDecorView()).contains(ApiServer.user(StringUtils.getParamPc()).name));
		Screen.waitUntil(() -> Screen.texts(thread.getWindow().getDecorView()).contains("小区广场，欢迎摆摊。"));
		assertEquals(1, ((GridView) thread.findViewById(R.id.imggv)).getAdapter().getCount());
	}

	/** The answer of the query ("op&k=v..." as the app builds it); a list comes as {"list":[...]}. */
	static JSONObject call(String query) throws Exception {
		String body = Utils.getUrlContent(PingRequest.con_str(query, ""));
		return body.startsWith("[") ? new JSONObject().put("list", new JSONArray(body)) : new JSONObject(body);
	}

	/** Uploads a picture as the publish forms do; answers its id. */
	static String upload() throws Exception {
		String url = new JSONObject(uploadImgUtils.upload(PingRequest.con_str("up_pic&kind=goods", ""), "a.jpg",
				new ByteArrayInputStream(new byte[] { 1, 2 }))).getString("msg");
		return url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
	}

	@Test
	public void theServerChecksReviewsRepliesAndPostsAndResolvesTheirFiles() throws Exception {
		Goods g = thread("规则测试帖", 0, 0);
		String text = "内容足够长的一条评论，超过十五个字了。";
		assertEquals(0, call("pinglun_add&id=" + g.id + "&type=0&image=&content=" + text).getInt("code"));
		assertEquals(0, call("pinglun_add&id=" + g.id + "&type=1&image=&content=").getInt("code"));
		assertEquals(0, call("pinglun_add&id=999999&type=1&image=&content=" + text).getInt("code"));
		assertEquals(0, call("comment_list&id=" + g.id + "&type=0").getJSONArray("list").length());
		assertEquals(0, call("bbs_add&id=" + g.id + "&content=&file=&type=0").getInt("code"));
		assertEquals(0, call("bbs_add&id=" + g.id + "&content=看图&file=nothere&type=1").getInt("code"));
		assertEquals(0, call("bbs_add&id=" + g.id + "&content=nothere&file=&type=2").getInt("code"));
		assertEquals("0", g.bbsnum);

		String a = upload(), b = upload();
		assertEquals(0, call("publish_content&title=&item=二手市场&pic=").getInt("code"));
		assertEquals(0, call("publish_content&title=没有分类&item=不存在&pic=").getInt("code"));
		assertEquals(0, call("publish_content&title=坏图&item=二手市场&pic=nothere,").getInt("code"));
		assertEquals(1, call("publish_content&title=规则测试商品&item=二手市场&type=数码&price=5&num=2&pic=" + a + "," + b + ",").getInt("code"));
		assertEquals(1, call("publish_content&title=规则测试新帖&item=附近论坛&type=闲聊&pic=" + a + "," + b + ",").getInt("code"));
		JSONObject goods = call("goods_list&id=1201").getJSONArray("list").getJSONObject(0);
		assertEquals(List.of("规则测试商品", "规则测试商品", "数码", 2), List.of(goods.get("title"), goods.get("name"), goods.get("type"), goods.get("num")));
		assertTrue(goods.getString("pic").endsWith("/" + a + ".jpg") && goods.getJSONArray("pics").getString(1).endsWith("/" + b + ".jpg"));
		JSONObject post = call("goods_list&id=1301").getJSONArray("list").getJSONObject(0);
		assertEquals(List.of("规则测试新帖", ApiServer.user(StringUtils.getParamPc()).name), List.of(post.get("title"), post.get("name")));
		assertEquals(2, post.getString("pic").split(",").length);
	}
}
