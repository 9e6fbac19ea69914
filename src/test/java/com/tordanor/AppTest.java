package com.tordanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garleto.near.app.entity.UserEntity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Tests that start the app as its launcher does: the server replacement runs, and the app is closed after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<MainGroup> group;

	@Before
	public void server() {
		Screen.start();
	}

	@After
	public void close() {
		if (group != null) {
			group.pause().stop().destroy();
			group = null;
		}
	}

	/** Starts the app (closing one already started); answers the screen of the shown tab. */
	protected Activity startApp() {
		close();
		group = Robolectric.buildActivity(MainGroup.class).setup();
		return current();
	}

	/** Lets the home screen fetch the user (5 s after the start), then opens the tab. */
	protected Activity openTab(int tab) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Screen.waitUntil(() -> UserEntity.get().id > 0);
		group.get().findViewById(tab).performClick();
		return current();
	}

	protected Activity current() {
		return group.get().getLocalActivityManager().getCurrentActivity();
	}
}
