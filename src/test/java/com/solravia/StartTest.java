/*
 * Launches the app the way its host does and checks the result. start builds the splash activity
 * and polls until it starts an activity with the CLEARSPLASH action. It then builds the main
 * activity from that intent and returns it, for this class and other test classes to reuse. The
 * tests check the five tab titles, the permissions on the cache folder beside the files directory,
 * and that back must be pressed twice to leave.
 */
package com.solravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solravia.activity.SplashActivity;
import com.youxibang.gameemulator.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubhost.ApiHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Runs the launcher as the host does: the splash hands over to the main window. */
	public static MainActivity start() throws Exception {
		// The stub API host is started first, so requests made during start-up reach it.
		ApiHost.start();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = null;
		// Up to 100 rounds of 50 ms, about five seconds, for the splash to hand over.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		assertNotNull("splash did not hand over", next);
		assertEquals("com.myapp.CLEARSPLASH", next.getAction());
		// The handover intent names an action rather than a class. The copy keeps its extras and
		// data and is pointed at the main activity explicitly.
		Intent resolved = new Intent(next).setClass(splash.get(), MainActivity.class);
		return Robolectric.buildActivity(MainActivity.class, resolved).setup().get();
	}

	@Test
	public void splashHandsOverToFiveTabs() throws Exception {
		MainActivity main = start();
		TabWidget tabs = main.getTabWidget();
		assertEquals(5, tabs.getTabCount());
		String[] titles = new String[5];
		for (int i = 0; i < 5; i++)
			titles[i] = ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_text)).getText().toString();
		assertEquals(main.getString(R.string.tab_name_home_page), titles[0]);
		assertEquals(main.getString(R.string.tab_name_guanli), titles[4]);

		// the application's start opens its cache folder to all
		Path data = Paths.get(main.getFilesDir().getParent(), ".cachedata");
		// Polled for up to 100 rounds of 20 ms, about two seconds, since the change may land after
		// start returns.
		for (int i = 0; i < 100 && !"rwxrwxrwx".equals(PosixFilePermissions.toString(Files.getPosixFilePermissions(data))); i++)
			Thread.sleep(20);
		assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(data)));
	}

	@Test
	public void backTwiceOnTabLeavesApp() throws Exception {
		MainActivity main = start();
		// The first back must leave the activity open; only the second finishes it.
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	/** Presses back as the device does: the key goes through the main window to the current tab's screen. */
	static void back(MainActivity main) {
		// A down and an up event make one full press, and idling the looper runs whatever the
		// press posts.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
