/*
 * Checks how the main activity routes an address by its url_type. Type 1 opens the gift screen
 * with the address as bbs_url, type 2 sends an ACTION_VIEW for it, and type 3 sends an ACTION_VIEW
 * to the app store package once that store is registered. The open helper drains earlier recorded
 * starts, so each call returns only the activity that handleIntent itself launched.
 */
package com.solravia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.qihoo.common.AppConstants;
import com.qihoo.gamehome.service.MsgCenterService;
import com.solravia.activity.SGiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityIntentTest {

	private static Intent open(MainActivity main, String url, int urlType) {
		ShadowActivity shadow = shadowOf((Activity) main);
		// Empties the queue of recorded starts, including those from start-up, so the next read
		// belongs to this call.
		while (shadow.getNextStartedActivity() != null)
			;
		main.handleIntent(new Intent().setData(Uri.parse(url)).putExtra("url_type", urlType));
		return shadow.getNextStartedActivity();
	}

	/** The main window starts the message center, and opens a notification's address by its url_type. */
	@Test
	public void urlTypesOpenTheAddress() throws Exception {
		MainActivity main = StartTest.start();
		// Launching the main window is expected to record a start of the message-center service.
		assertEquals(MsgCenterService.class.getName(), shadowOf((Activity) main).getNextStartedService().getComponent().getClassName());

		Intent bbs = open(main, "http://apps.example/mnq/", 1);
		assertEquals(SGiftActivity.class.getName(), bbs.getComponent().getClassName());
		assertEquals("http://apps.example/mnq/", bbs.getStringExtra("bbs_url"));

		Intent view = open(main, "http://apps.example/guess/", 2);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://apps.example/guess/", view.getDataString());

		ShadowPackageManager pm = shadowOf(main.getPackageManager());
		// For type 3 the store must look installed, so an activity named package + ".Main" with a
		// MAIN/LAUNCHER filter is registered in the shadow package manager.
		ComponentName store = new ComponentName(AppConstants.APPSTORE_PACKAGE, AppConstants.APPSTORE_PACKAGE + ".Main");
		pm.addActivityIfNotPresent(store);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(store, launcher);
		Intent market = open(main, "market://details?id=com.example.game", 3);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(AppConstants.APPSTORE_PACKAGE, market.getPackage());
		assertEquals("market://details?id=com.example.game", market.getDataString());
	}
}
