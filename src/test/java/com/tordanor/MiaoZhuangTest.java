package com.tordanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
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

	@Test
	public void aPageLoadedTwiceIsReportedOnceAndAPageLeftEarlyNot() throws Exception {
		Intent intent = taskPage(1);
		SeeWebActivity twice = Robolectric.buildActivity(SeeWebActivity.class, intent).setup().get();
		SeeWebActivity left = Robolectric.buildActivity(SeeWebActivity.class, intent).setup().get();
		WebView web = (WebView) twice.findViewById(R.id.webView);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		WebView leftWeb = (WebView) left.findViewById(R.id.webView);
		shadowOf(leftWeb).getWebChromeClient().onProgressChanged(leftWeb, 100);
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screen.waitUntil(() -> ShadowToast.shownToastCount() > 0);
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aPageWithABadCertificateIsNotOpened() {
		SeeWebActivity see = Robolectric.buildActivity(SeeWebActivity.class, taskPage(0)).setup().get();
		WebView web = (WebView) see.findViewById(R.id.webView);
		SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
		shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网站证书验证失败，无法打开", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(handler).wasProceedCalled());
		assertTrue(shadowOf(handler).wasCancelCalled());
	}

	/** The intent of the 秒赚 list's "看网站赚钱" in the given row. */
	private static Intent taskPage(int row) {
		MiaoZhuangActivity screen = Robolectric.buildActivity(MiaoZhuangActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lstpic);
		Screen.waitUntil(() -> list.getChildCount() > row);
		list.getChildAt(row).findViewById(R.id.seeweb_button).performClick();
		return shadowOf(screen).getNextStartedActivityForResult().intent;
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
