/*
 * Checks the path from a desktop shortcut to a running game. ShortcutHelper.createShortcut is
 * called on a plain host activity and the INSTALL_SHORTCUT broadcast it sends is captured; the
 * intent inside it is then used to build ZhuoMianActivity, which starts RetroActivityPast and
 * finishes. A second test builds ZhuoMianActivity from a hand-made intent that lacks the game
 * type.
 */
package com.solravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garletia.browser.retroactivity.RetroActivityPast;
import com.solravia.util.ShortcutHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZhuoMianActivityTest {

	@Test
	public void desktopShortcutLaunchesTheGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A 1024-byte file under the app's external files dir is the ROM whose path the shortcut
		// carries.
		File rom = new File(app.getExternalFilesDir(null), "204");
		FileOutputStream out = new FileOutputStream(rom);
		out.write(new byte[1024]);
		out.close();
		Activity myGames = Robolectric.buildActivity(Activity.class).setup().get();

		ShortcutHelper.createShortcut(myGames, "Star Striker",
				Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888), rom.getPath(), "GBA");
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Star Striker", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		// The launcher opens the shortcut's intent.
		Intent opened = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		ZhuoMianActivity zhuoMian = Robolectric.buildActivity(ZhuoMianActivity.class, opened).setup().get();
		Intent game = shadowOf(zhuoMian).getNextStartedActivity();
		assertEquals(RetroActivityPast.class.getName(), game.getComponent().getClassName());
		assertEquals(rom.getPath(), game.getStringExtra("ROM"));
		// The type GBA given to createShortcut becomes the core name gba_libretro.
		assertEquals("gba_libretro", game.getStringExtra("LIBRETRO"));
		assertTrue(zhuoMian.isFinishing());
	}

	@Test
	public void shortcutWithoutTypeShowsFailure() {
		Intent opened = new Intent(RuntimeEnvironment.getApplication(), ZhuoMianActivity.class);
		// Only the path extra is set; with no type the activity toasts its launch failure, starts
		// nothing and stays open.
		opened.putExtra("path", "/sdcard/gameemulator/download/GBA/204");
		ZhuoMianActivity zhuoMian = Robolectric.buildActivity(ZhuoMianActivity.class, opened).setup().get();
		assertEquals("启动游戏失败...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(zhuoMian).getNextStartedActivity());
		assertFalse(zhuoMian.isFinishing());
	}
}
