package com.tordanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.activity.my.PublishDetailActivity;
import com.garleto.near.app.activity.my.PublishListActivity;
import com.garleto.near.app.activity.publish.PublishType2Activity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.model.PublishModel;
import com.garleto.near.app.view.PhotoChooser;
import com.garleto.near.utils.StringUtils;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.imageview.MThumbImageView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.Goods;
import server.GoodsOps;
import server.MiaoZhuanOps;
import server.MyPublishOps;

@RunWith(RobolectricTestRunner.class)
public class MyPublishTest {

	@Before
	public void server() {
		Screen.start();
	}

	/** Goods of this device's user. */
	private static Goods mine(int module, String title) {
		return GoodsOps.add(module, StringUtils.getParamPc(), title, title + "的简介和详细介绍", 20, 3, 31.23, 121.47, 1);
	}

	/** My publish list as My's "发布信息" opens it, once it shows the title. */
	private static PublishListActivity openList(String title) {
		PublishListActivity list = Robolectric.buildActivity(PublishListActivity.class).setup().get();
		Screen.waitUntil(() -> Screen.texts(list.getWindow().getDecorView()).contains(title));
		return list;
	}

	/** The row (R.id.parent) under v showing the title, or null. */
	private static View row(View v, String title) {
		if (v.getId() == R.id.parent && Screen.texts(v).contains(title)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View row = row(((ViewGroup) v).getChildAt(i), title);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void myListShowsOnlyMyItemsAndFiltersByCategory() {
		Goods basket = mine(1166, "我的竹篮一号"), bike = mine(1201, "我的自行车一号");
		Goods other = GoodsOps.add(1201, "SELLER9", "别人的自行车一号", "不是我的", 10, 1, 31.2, 121.4, 1);
		PublishListActivity list = openList(bike.title);
		List<String> texts = Screen.texts(list.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(basket.title) && texts.contains(basket.jianjie));
		assertFalse(texts.contains(other.title));
		View row = row(list.getWindow().getDecorView(), bike.title);
		assertEquals(bike.pic, ((MThumbImageView) row.findViewById(R.id.pic)).getImageUrl());

		list.findViewById(R.id.tvright).performClick();
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(PublishType2Activity.class.getName(), pick.getComponent().getClassName());
		PublishType2Activity types = Robolectric.buildActivity(PublishType2Activity.class, pick).setup().get();
		ListView categories = (ListView) types.findViewById(R.id.conn_list);
		Screen.waitUntil(() -> Screen.texts(categories).contains("二手市场"));
		for (int i = 0; i < categories.getChildCount(); i++) {
			if (Screen.texts(categories.getChildAt(i)).contains("二手市场")) {
				categories.getChildAt(i).findViewById(R.id.near_iv_icon).performClick();
			}
		}
		assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		Screen.waitUntil(() -> Screen.texts(list.getWindow().getDecorView()).contains(bike.title)
				&& !Screen.texts(list.getWindow().getDecorView()).contains(basket.title));
		assertFalse(Screen.texts(list.getWindow().getDecorView()).contains(other.title));
	}

	@Test
	public void longPressDeletesAnItemAfterConfirming() {
		Goods gone = mine(1201, "要删除的旧桌子"), kept = mine(1201, "留下的旧椅子");
		PublishListActivity list = openList(gone.title);
		Screen.longPress(row(list.getWindow().getDecorView(), gone.title));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Screen.texts(confirm.getWindow().getDecorView()).contains("您确定要删除该数据？"));
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		confirm.findViewById(R.id.button_ok).performClick();
		Screen.waitUntil(() -> "删除商品成功".equals(ShadowToast.getTextOfLatestToast()));
		Screen.waitUntil(() -> Screen.texts(list.getWindow().getDecorView()).contains(kept.title)
				&& !Screen.texts(list.getWindow().getDecorView()).contains(gone.title));
		assertNull(MyPublishOps.goods(gone.id));
	}

	@Test
	public void anItemIsEditedFromItsDetailAndTheListReloads() {
		Goods lamp = mine(1166, "我的旧台灯");
		lamp.phone = "13800000001";
		lamp.addr = "幸福路1号";
		PublishListActivity list = openList(lamp.title);
		row(list.getWindow().getDecorView(), lamp.title).performClick();
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(lamp.id, open.getLongExtra("goods_id", 0));
		PublishDetailActivity detail = Robolectric.buildActivity(PublishDetailActivity.class, open).setup().get();
		View screen = detail.getWindow().getDecorView();
		Screen.waitUntil(() -> Screen.texts(screen).contains(lamp.content));

		detail.findViewById(R.id.btnedit).performClick();
		Screen.waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("publish_update") != null);
		View form = detail.getSupportFragmentManager().findFragmentByTag("publish_update").getView();
		assertEquals("发现一 (出售)", text(form, R.id.tvtype));
		assertEquals(lamp.title, text(form, R.id.tvtitle2));
		assertEquals("20.0", text(form, R.id.tvprice));
		assertEquals(lamp.phone, text(form, R.id.tvphone));
		assertEquals(lamp.addr, text(form, R.id.tvaddr));
		assertEquals(lamp.jianjie, text(form, R.id.tvjianjie));
		assertEquals(lamp.pic, ((PhotoChooser) form.findViewById(R.id.imgpic0)).getPhoto());
		((TextView) form.findViewById(R.id.tvtitle2)).setText("我的新台灯");
		((TextView) form.findViewById(R.id.tvprice)).setText("25");
		((TextView) form.findViewById(R.id.tvcontent)).setText("换了新灯泡，很亮");
		((TextView) form.findViewById(R.id.tvnum)).setText("2.5");
		form.findViewById(R.id.btnpublish).performClick();
		assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.tvnum)).setText("3");
		form.findViewById(R.id.btnpublish).performClick();
		Screen.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		Screen.waitUntil(() -> detail.findViewById(R.id.btnpublish) == null);
		assertTrue(Screen.texts(screen).contains("换了新灯泡，很亮") && Screen.texts(screen).contains("¥25.0"));
		assertEquals("我的新台灯", lamp.title);
		assertEquals(25f, lamp.price, 0);
		assertArrayEquals(new String[] { lamp.pic }, lamp.pics);

		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		Screen.waitUntil(() -> Screen.texts(list.getWindow().getDecorView()).contains("我的新台灯"));
	}

	private static String text(View form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/** The promotion settings screen of my item as its detail's "推广" button opens it (the detail opened as a list row does). */
	private static MiaoZhuangPublish openPromotion(Goods g) {
		Intent open = new Intent().putExtra("goods_id", g.id).putExtra("item", g.type1);
		PublishDetailActivity detail = Robolectric.buildActivity(PublishDetailActivity.class, open).setup().get();
		detail.findViewById(R.id.btntg).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(MiaoZhuangPublish.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MiaoZhuangPublish.class, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void aPromotedItemIsSavedLoadsBackAndShowsInMiaoZhuan() {
		Goods fan = mine(1166, "我的电风扇");
		MiaoZhuangPublish promote = openPromotion(fan);
		assertFalse(((ToggleButton) promote.findViewById(R.id.open)).isChecked());
		promote.findViewById(R.id.open).performClick();
		type(promote, R.id.tvname, "电扇特价");
		type(promote, R.id.tvdistance, "3");
		promote.findViewById(R.id.btnsave).performClick();
		Screen.waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		MiaoZhuangPublish again = openPromotion(fan);
		Screen.waitUntil(() -> ((ToggleButton) again.findViewById(R.id.open)).isChecked());
		assertEquals("电扇特价", text(again.getWindow().getDecorView(), R.id.tvname));
		assertEquals("3", text(again.getWindow().getDecorView(), R.id.tvdistance));
		assertFalse(again.findViewById(R.id.tvaddress).isEnabled());

		MiaoZhuangActivity miaozhuan = Robolectric.buildActivity(MiaoZhuangActivity.class).setup().get();
		ListView tasks = (ListView) miaozhuan.findViewById(R.id.lstpic);
		Screen.waitUntil(() -> tasks.getAdapter().getCount() > 0);
		tasks.setSelection(tasks.getAdapter().getCount() - 1);
		Screen.waitUntil(() -> Screen.texts(tasks).contains(fan.title));
	}

	private static void save(Activity screen, int button, String message) {
		screen.findViewById(button).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void promotionSettingsAreCheckedAndTurningThemOffWithdrawsTheItem() {
		Goods radio = mine(1166, "我的收音机");
		MiaoZhuangPublish promote = openPromotion(radio);
		promote.findViewById(R.id.open).performClick();
		save(promote, R.id.btnsave, "请输入关键字！");
		type(promote, R.id.tvname, "收音机大促销");
		save(promote, R.id.btnsave, "请输入五个字以内！");
		type(promote, R.id.tvname, "收音机");
		save(promote, R.id.btnsave, "请输入距离！");
		type(promote, R.id.tvdistance, "2");
		String apk = ApiServer.site() + "/upload/app/partner.apk?v=1";
		type(promote, R.id.tvaddress, apk);
		save(promote, R.id.btnsave, "请输入推广应用的包名！");
		type(promote, R.id.tvpackage, "com.example.partner");
		promote.findViewById(R.id.btnsave).performClick();
		Screen.waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(MiaoZhuanOps.tasks().stream().anyMatch(t -> t.id == radio.id && t.apkaddress.equals(apk)));

		MiaoZhuangPublish again = openPromotion(radio);
		Screen.waitUntil(() -> apk.equals(text(again.getWindow().getDecorView(), R.id.tvaddress)));
		assertEquals("com.example.partner", text(again.getWindow().getDecorView(), R.id.tvpackage));
		assertFalse(again.findViewById(R.id.tvpackage).isEnabled());
		again.findViewById(R.id.open).performClick();
		again.findViewById(R.id.btnsave).performClick();
		Screen.waitUntil(() -> MiaoZhuanOps.tasks().stream().noneMatch(t -> t.id == radio.id));
		MiaoZhuangPublish off = openPromotion(radio);
		Screen.waitUntil(() -> apk.equals(text(off.getWindow().getDecorView(), R.id.tvaddress)));
		assertFalse(((ToggleButton) off.findViewById(R.id.open)).isChecked());
	}

	@Test
	public void anEditNamesEachMissingField() {
		Goods clock = GoodsOps.add(0, StringUtils.getParamPc(), "没定位的闹钟", "还没填好的闹钟", 15, 1, 0, 0, 0);
		Intent open = new Intent().putExtra("goods_id", clock.id).putExtra("item", clock.type1);
		PublishDetailActivity detail = Robolectric.buildActivity(PublishDetailActivity.class, open).setup().get();
		Screen.waitUntil(() -> Screen.texts(detail.getWindow().getDecorView()).contains(clock.content));
		detail.findViewById(R.id.btnedit).performClick();
		Screen.waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("publish_update") != null);
		View form = detail.getSupportFragmentManager().findFragmentByTag("publish_update").getView();
		save(form, "请选择商品位置");
		form.findViewById(R.id.imglocproduct).performClick();
		choose(detail, new Intent().putExtra("location_latitude", 31230000).putExtra("location_longitude", 121470000));
		save(form, "请选择产地位置");
		form.findViewById(R.id.imglocsource).performClick();
		choose(detail, new Intent().putExtra("location_latitude", 30500000).putExtra("location_longitude", 120100000));
		save(form, "请选择分类");
		form.findViewById(R.id.lltype).performClick();
		PublishItemEntity item = new PublishItemEntity();
		item.name = "二手市场";
		PublishTypeEntity type = new PublishTypeEntity();
		type.name = "转让";
		choose(detail, new Intent().putExtra("publish_item", item).putExtra("publish_type", type));
		assertEquals("二手市场 (转让)", text(form, R.id.tvtype));
		((TextView) form.findViewById(R.id.tvtitle2)).setText("");
		save(form, "请输入标题");
		((TextView) form.findViewById(R.id.tvtitle2)).setText("定好位的闹钟");
		save(form, "请输入联系电话");
		((TextView) form.findViewById(R.id.tvphone)).setText("13800000002");
		save(form, "请输入联系地址");
		((TextView) form.findViewById(R.id.tvaddr)).setText("和平路2号");
		((TextView) form.findViewById(R.id.tvjianjie)).setText("");
		save(form, "请输入简介");
		((TextView) form.findViewById(R.id.tvjianjie)).setText("准时的闹钟");
		form.findViewById(R.id.btnpublish).performClick();
		Screen.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("二手市场", clock.item);
		assertEquals("转让", clock.type);
		assertEquals(31.23, clock.lat_g, 1e-6);
		assertEquals(120.1, clock.lon_s, 1e-6);
	}

	private static void save(View form, String message) {
		form.findViewById(R.id.btnpublish).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Answers the screen the form started last (a map, the category picker) with the data. */
	private static void choose(Activity host, Intent data) {
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	@Test
	public void anotherUsersItemCanBeNeitherDeletedNorEdited() {
		Goods other = GoodsOps.add(1201, "SELLER9", "别人的闹钟", "不是我的闹钟", 10, 1, 31.2, 121.4, 1);
		String[] answers = new String[2];
		PublishModel model = new PublishModel(null);
		model.delete(other.id, answer(answers, 0));
		GoodsEntity edit = new GoodsEntity();
		edit.id = other.id;
		edit.title = "改掉别人的";
		model.update(edit, "", answer(answers, 1));
		Screen.waitUntil(() -> answers[0] != null && answers[1] != null);
		assertEquals("0:这不是您发布的商品", answers[0]);
		assertEquals("0:这不是您发布的商品", answers[1]);
		assertEquals(other, MyPublishOps.goods(other.id));
		assertEquals("别人的闹钟", other.title);
	}

	private static Callback<String> answer(String[] answers, int n) {
		return new Callback<String>() {
			@Override
			public void onFinish(Entity<String> entity) {
				answers[n] = (entity.getParser().getIsOk() ? "1:" : "0:") + entity.getParsedData();
			}

			@Override
			public void onError(Entity<String> entity) {
				answers[n] = "error";
			}
		};
	}
}
