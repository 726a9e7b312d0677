/*
 * Checks the splash screen's timing and caching. While paused for 2.6 seconds it must not hand
 * over and has cached nothing. Once resumed, it hands over within three seconds with the home
 * index cached. waitForHandover polls the main looper every 50 ms until an activity start is
 * recorded or the time runs out, and returns null on timeout.
 */
package com.solravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solravia.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubhost.ApiHost;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private static Intent waitForHandover(SplashActivity splash, long millis) throws Exception {
		Intent next = null;
		// Loops on wall-clock time, and each round idles the looper so posted work can run.
		for (long end = System.currentTimeMillis() + millis; next == null && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	/** Time spent paused does not count towards the two seconds; the index is cached on handover. */
	@Test
	public void pausedTimeDoesNotCountAndIndexIsCached() throws Exception {
		ApiHost.start();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.pause();
		// 2.6 seconds is more than the two, so a handover here would mean paused time was counted.
		assertNull(waitForHandover(splash.get(), 2600));
		// Before any handover the cached home data is the empty string.
		assertEquals("", AppUtils.getCachedHomeData(splash.get()));

		splash.resume();
		assertNotNull(waitForHandover(splash.get(), 3000));
		JSONObject index = new JSONObject(AppUtils.getCachedHomeData(splash.get()));
		// The cached index is parsed as JSON: six banners and three entries in game_list, as the
		// stub host serves them.
		assertEquals(6, index.getJSONArray("banner").length());
		assertEquals(3, index.getJSONArray("game_list").length());
	}
}
