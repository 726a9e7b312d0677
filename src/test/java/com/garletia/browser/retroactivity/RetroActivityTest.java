/*
 * Drives the emulator screen RetroActivityPast under Robolectric, with the native activity and the
 * engine replaced by shadows whose calls list records what the screen asks of the engine. Each
 * test launches the screen from the intent AppUtils.launchGame builds. The tests then check the
 * back dialog's choices, the location flag kept in preferences across pause and resume, and how
 * camera frames reach onCameraPoll.
 */
package com.garletia.browser.retroactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.garletia.browser.preferences.util.PreferenceHelper;
import com.solravia.util.AppUtils;
import com.youxibang.gameemulator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import engine.ShadowNativeActivity;
import engine.ShadowRetroEngine;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNativeActivity.class, ShadowRetroEngine.class })
public class RetroActivityTest {

	/** Starts the emulator as the app does: AppUtils.launchGame on a game file. */
	private static ActivityController<RetroActivityPast> launch() throws Exception {
		// A plain, fully set-up activity is the caller, and a 2048-byte zero-filled file with an
		// NDS name gives launchGame a real path.
		Activity myGames = Robolectric.buildActivity(Activity.class).setup().get();
		File rom = new File(myGames.getExternalFilesDir(null), "101.nds");
		FileOutputStream out = new FileOutputStream(rom);
		out.write(new byte[2048]);
		out.close();
		AppUtils.launchGame(myGames, rom.getPath(), "NDS");
		// Robolectric records the started activity instead of running it, so the intent is read
		// back from the caller's shadow; "NDS" lower-cased plus "_libretro" gives "nds_libretro".
		Intent intent = shadowOf(myGames).getNextStartedActivity();
		assertEquals(rom.getPath(), intent.getStringExtra("ROM"));
		assertEquals("nds_libretro", intent.getStringExtra("LIBRETRO"));
		return Robolectric.buildActivity(RetroActivityPast.class, intent).setup();
	}

	/** Back, then the dialog's view: the engine calls it led to. */
	private static String choose(RetroActivityPast game, int viewId) {
		// Clearing the recorded calls first makes the returned string hold only what this back
		// press and choice caused.
		ShadowRetroEngine.calls.clear();
		game.onBackPressed();
		// Idling the main looper runs queued work, so the dialog is showing before it is looked up
		// and, after the choice, the engine calls and the dismissal have happened.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		if (viewId == 0)
			dialog.cancel();
		else
			dialog.findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return ShadowRetroEngine.calls.toString();
	}

	@Test
	public void backDialogReachesTheEngine() throws Exception {
		RetroActivityPast game = launch().get();
		assertSame(game, RetroActivityCamera.INSTANCE);
		assertEquals("[saveState, resumeGame]", choose(game, R.id.save_layout));
		assertEquals("[loadState, resumeGame]", choose(game, R.id.load_layout));
		// Each choice except exit ends with the game resumed: quxiao_text resumes it twice, a
		// plain cancel once. The exit view is tried last because it finishes the activity.
		assertEquals("[resumeGame, resumeGame]", choose(game, R.id.quxiao_text));
		assertEquals("[resumeGame]", choose(game, 0));
		assertFalse(game.isFinishing());
		assertEquals("[exitGame]", choose(game, R.id.tuichu_text));
		assertTrue(game.isFinishing());
	}

	@Test
	public void locationFlagIsStoredOnPauseAndClearedOnResume() throws Exception {
		ActivityController<RetroActivityPast> controller = launch();
		RetroActivityPast game = controller.get();
		game.mUpdatesRequested = true;
		controller.pause();
		assertTrue(PreferenceHelper.getPreferences(game).getBoolean("LOCATION_UPDATES_ON", false));
		controller.resume();
		// The default of true makes this pass only if resume writes false, not if it merely
		// removes the key.
		assertFalse(PreferenceHelper.getPreferences(game).getBoolean("LOCATION_UPDATES_ON", true));
	}

	@Test
	public void cameraFramesAreConsumedByThePoll() throws Exception {
		RetroActivityPast game = launch().get();
		game.onCameraTextureInit(1);
		assertFalse(game.onCameraPoll());
		// A new camera frame, as the platform reports it to the SurfaceTexture's listener.
		SurfaceTexture texture = ReflectionHelpers.getField(game, "cameraTexture");
		// postEventFromNative is the private static hook the platform calls for a new frame;
		// reflection calls it with a weak reference to the activity's own texture, and idling
		// delivers it to the listener.
		ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
				ClassParameter.from(WeakReference.class, new WeakReference<SurfaceTexture>(texture)));
		shadowOf(Looper.getMainLooper()).idle();
		// Before the frame the poll found nothing; now one frame answers exactly one poll, and the
		// next finds nothing new.
		assertTrue(game.onCameraPoll());
		assertFalse(game.onCameraPoll());
		game.onCameraFree();
	}
}
