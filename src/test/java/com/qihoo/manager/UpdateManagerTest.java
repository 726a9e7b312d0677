/*
 * Exercises the update manager through the main activity. A menu check offers a newer version in a
 * dialog whose positive button opens the download URL, and a menu check with nothing newer shows a
 * toast. A stored minimum version forces an update dialog that cannot be cancelled, and its
 * negative button finishes the activity. Each test first clears the manager's static singleton by
 * reflection, launches through StartTest.start, and polls the main looper until the dialog or
 * toast appears.
 */
package com.qihoo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.solravia.MainActivity;
import com.solravia.StartTest;
import com.youxibang.gameemulator.R;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Before
	public void freshInstance() throws Exception {
		// one app per process on a device; here each test has its own application
		Field instance = UpdateManager.class.getDeclaredField("instance");
		// Static fields outlive a single test in the same JVM, while each test runs with a fresh
		// application.
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static void checkUpdateFromMenu(MainActivity main) {
		// The activity fills a fresh RoboMenu so the real check_update item can be found and
		// passed in as a user's tap would be.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.check_update));
	}

	private static AlertDialog awaitDialog() throws InterruptedException {
		// Up to 100 rounds of 50 ms, about five seconds, and returns null if no dialog has shown
		// by then.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Menu "check update": the host's version 2 is newer than the app's 1, so it is offered for download. */
	@Test
	public void checkUpdateOffersNewerVersion() throws Exception {
		MainActivity main = StartTest.start();
		checkUpdateFromMenu(main);
		AlertDialog dialog = awaitDialog();
		assertNotNull("no update offered", dialog);
		// The dialog title carries the offered version name 1.1.
		assertTrue(shadowOf(dialog).getTitle().toString().contains("1.1"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button is expected to start an ACTION_VIEW for the APK's download URL while
		// the activity stays open.
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://games.example/file/gameemulator-1.1.apk", download.getDataString());
		assertFalse(main.isFinishing());
	}

	/** Menu "check update" when the app already is the host's latest version: it says so. */
	@Test
	public void checkUpdateSaysWhenNone() throws Exception {
		MainActivity main = StartTest.start();
		// Raising the installed version code to 2 makes it equal to the host's version, so nothing
		// newer exists.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		checkUpdateFromMenu(main);
		// Polls for the expected toast text for up to about five seconds, then asserts it and that
		// no dialog was shown.
		for (int i = 0; i < 100 && !"当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The check after start: the last known minimum version is the latest, so the update is forced. */
	@Test
	public void checkAfterStartForcesUpdate() throws Exception {
		// Written before launch so the check after start finds minimum version 2 and version code
		// 2 in the update_info preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("update_info", 0).edit()
				.putInt("min_version", 2).putInt("version_code", 2).commit();
		MainActivity main = StartTest.start();
		// Runs main-looper tasks that fall due within the next 100 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		AlertDialog dialog = awaitDialog();
		assertNotNull("no forced update", dialog);
		assertFalse(shadowOf(dialog).isCancelable());
		// In the forced case the negative button finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
