/*
 * Checks the My Games tab end to end: a download requested through AppUtils runs through the
 * download service into a listed game, whose expanded row launches it, opens its details, makes a
 * desktop shortcut and deletes the file. pump plays the system's part between steps, feeding each
 * started DownloadService intent into one lazily built ServiceController and idling the main
 * looper. The Favorites provider answers the shortcut code's launcher query and records its
 * cursors. A second test checks that only finished tasks are listed and that package removed and
 * added broadcasts refresh the list.
 */
package com.solravia.activity.tabs;

import static com.qihoo.download.DownloadServiceTest.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garletia.browser.retroactivity.RetroActivityPast;
import com.image.loader.util.ImageLoaderInit;
import com.qihoo.download.DownloadDbManager;
import com.qihoo.download.DownloadService;
import com.qihoo.download.DownloadServiceTest;
import com.solravia.MainActivity;
import com.solravia.StartTest;
import com.solravia.activity.GameDetailActivity;
import com.solravia.activity.ZhuoMianActivity;
import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.youxibang.gameemulator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyGameActivityTest {

	/**
	 * Null until pump first sees a DownloadService intent.
	 */
	private ServiceController<DownloadService> service;

	/** No download task or game file from another test (the database outlives a test). */
	@Before
	@After
	public void clean() {
		DownloadServiceTest.clean();
	}

	/** Lets the main looper and the download service (one instance, as the system keeps it) run. */
	private void pump() throws Exception {
		// A short sleep lets download threads move before their queued work is collected.
		Thread.sleep(50);
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			// Intents for other services are dropped, not run.
			if (!DownloadService.class.getName().equals(next.getComponent().getClassName()))
				continue;
			// Built once from the first intent and reused, so each later intent reaches the same
			// service state.
			if (service == null)
				service = Robolectric.buildService(DownloadService.class, next).create();
			service.withIntent(next).startCommand(0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(ListView list) {
		// A ListView creates its child rows only during layout, so it is measured and laid out at
		// 480 by 800 before the first visible row is taken.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(0);
	}

	/** A launcher's favourites holding no shortcut of the title asked; keeps each cursor it hands out. */
	public static class Favorites extends ContentProvider {
		/**
		 * Static so the test can read what the instance Robolectric built handed out; it is never
		 * cleared, so it also keeps cursors from earlier queries in the same run.
		 */
		static final List<Cursor> handedOut = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// An empty cursor with a title column: no shortcut of any title exists, so the
			// shortcut code goes on to create one.
			Cursor c = new MatrixCursor(new String[] { "title" });
			handedOut.add(c);
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void downloadedGameExpandsLaunchesAndIsDeleted() throws Exception {
		MainActivity main = StartTest.start();
		main.getTabHost().setCurrentTab(2);
		pump();
		MyGameActivity my = (MyGameActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) my.findViewById(R.id.mygame);
		View noData = my.findViewById(R.id.nodata_view);
		assertTrue(noData.isShown());

		SoftInfo game = game("301");
		AppUtils.requestDownload(main, game, 11);
		// Polls until the finished game appears, at most 200 pump rounds.
		for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++)
			pump();
		File file = new File(game.getFilePath());
		// The downloaded file of game 301 is 20480 bytes long.
		assertEquals(20480, file.length());
		assertFalse(noData.isShown());
		View row = row(list);
		assertEquals("Dragon Tower", ((TextView) row.findViewById(R.id.gamename)).getText().toString());

		// Tapping the row's top part expands it; the row is fetched again since the list rebuilt
		// it.
		row.findViewById(R.id.f_layout).performClick();
		row = row(list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.s_layout).getVisibility());

		Application app = RuntimeEnvironment.getApplication();
		row.findViewById(R.id.qdicon).performClick();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(RetroActivityPast.class.getName(), launch.getComponent().getClassName());
		assertEquals(file.getPath(), launch.getStringExtra("ROM"));
		// The launch intent carries the file path as ROM and the platform FC.
		assertEquals("FC", launch.getStringExtra("PLATFORM"));

		row.findViewById(R.id.s_f_layout).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("301", detail.getStringExtra("id"));

		// Registers Favorites under the launcher authority the shortcut code queries, before the
		// shortcut button is pressed.
		Robolectric.buildContentProvider(Favorites.class).create("com.android.laucher2.settings");
		row.findViewById(R.id.s_s_layout).performClick();
		assertFalse(Favorites.handedOut.isEmpty());
		// Every cursor handed out must be closed by the time the click returns.
		for (Cursor c : Favorites.handedOut)
			assertTrue("launcher cursor left open", c.isClosed());
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Dragon Tower", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ZhuoMianActivity.class.getName(), opens.getComponent().getClassName());
		// The shortcut opens ZhuoMianActivity with the game file in its path extra.
		assertEquals(file.getPath(), opens.getStringExtra("path"));

		row.findViewById(R.id.s_t_layout).performClick();
		AlertDialog confirm = null;
		// The confirmation is picked out of all shown dialogs by its message.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && my.getString(R.string.alert_dialog_message)
					.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				confirm = (AlertDialog) d;
		assertNotNull(confirm);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Two pump rounds give the delete request and the work it sets off time to finish before
		// the file and the empty view are checked.
		pump();
		pump();
		assertFalse(file.exists());
		assertTrue(noData.isShown());

		// The empty view leads to the category tab, index 1.
		noData.performClick();
		pump();
		assertEquals(1, main.getTabHost().getCurrentTab());
	}

	@Test
	public void finishedDownloadsAreListedAndPackageBroadcastsRemoveAndAddThem() throws Exception {
		ImageLoaderInit.init(RuntimeEnvironment.getApplication());
		SoftInfo done = game("302");
		// The task at status 9 is listed and the one at status 5 is not, so one row is expected.
		done.setDownloadStatus(9);
		DownloadDbManager.getInstance().addDownloadTask(done);
		SoftInfo paused = game("303");
		paused.setDownloadStatus(5);
		DownloadDbManager.getInstance().addDownloadTask(paused);

		MyGameActivity my = Robolectric.buildActivity(MyGameActivity.class).setup().get();
		ListView list = (ListView) my.findViewById(R.id.mygame);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Brick Breaker", ((TextView) row(list).findViewById(R.id.gamename)).getText().toString());

		// The package name ends in the game id 302; removal drops the game and shows the empty
		// view, and the added broadcast brings it back.
		my.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:emulator.fc.game302")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(my.findViewById(R.id.nodata_view).isShown());

		my.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:emulator.fc.game302")));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(my.findViewById(R.id.nodata_view).isShown());
		assertEquals("Brick Breaker", ((TextView) row(list).findViewById(R.id.gamename)).getText().toString());
	}
}
