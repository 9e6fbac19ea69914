package com.tordanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.model.MiaoZhuanEntity;
import com.garleto.near.utils.StringUtils;
import com.mlj.framework.widget.viewpager.ViewPager;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.MiaoZhuanOps;
import server.User;

@RunWith(RobolectricTestRunner.class)
public class MiaoZhuangTest {

	@Before
	public void server() {
		Screen.start();
	}

	@Test
	public void viewingATasksPageForFiveSecondsPaysOnce() {
		List<MiaoZhuanOps.Task> tasks = MiaoZhuanOps.tasks();
		MiaoZhuanOps.Task task = tasks.get(0);
		MiaoZhuangActivity screen = Robolectric.buildActivity(MiaoZhuangActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lstpic);
		Screen.waitUntil(() -> list.getAdapter().getCount() == tasks.size() && list.getChildCount() > 1);
		List<String> texts = Screen.texts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(tasks.get(0).title) && texts.contains(tasks.get(1).title));

		View row = list.getChildAt(0);
		ViewPager pictures = (ViewPager) row.findViewById(R.id.container);
		assertEquals(task.pic.split(",").length, pictures.getAdapter().getCount());
		Screen.waitUntil(() -> ((ImageView) pictures.getChildAt(0)).getDrawable() != null);

		row.findViewById(R.id.seeweb_button).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SeeWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(task.id, ((MiaoZhuanEntity) intent.getSerializableExtra("url")).getId());

		User user = ApiServer.userOrCreate(StringUtils.getParamPc());
		BigDecimal before = user.balance;
		SeeWebActivity see = viewPage(intent, "恭喜您获得0.20元");
		assertEquals(task.apkaddress, shadowOf((WebView) see.findViewById(R.id.webView)).getLastLoadedUrl());
		see.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(200, shadowOf(see).getResultCode());
		assertTrue(shadowOf(see).getResultIntent().getBooleanExtra("isgetmoney", false));

		viewPage(intent, "您已领取过这个任务的奖励");
		assertEquals(before.add(MiaoZhuanOps.VIEW_REWARD), user.balance);
	}

	/** Opens the task's page, reports it loaded, and waits (5 s, real time) for the server's answer to show. */
	private static SeeWebActivity viewPage(Intent intent, String message) {
		SeeWebActivity see = Robolectric.buildActivity(SeeWebActivity.class, intent).setup().get();
		WebView web = (WebView) see.findViewById(R.id.webView);
		assertNotNull(shadowOf(web).getWebChromeClient());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		Screen.waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		return see;
	}
}
