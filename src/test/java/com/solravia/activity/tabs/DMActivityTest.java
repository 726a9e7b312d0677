/*
 * Checks the download manager screen against tasks written straight into DownloadDbManager. A
 * ServiceController built in setUp plays the download service: clicks on a row start a service
 * intent, and handOver checks its op code and feeds it to that controller. Transfers run as
 * AsyncTasks, which one test queues on a paused executor so it decides when bytes move. The tests
 * cover a row's sizes and pause and continue states, the network check, deleting a task with its
 * files, and the empty view leading to the category tab.
 */
package com.solravia.activity.tabs;

import static com.qihoo.download.DownloadServiceTest.game;
import static com.qihoo.download.DownloadServiceTest.waitForStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.download.DownloadDbManager;
import com.qihoo.download.DownloadService;
import com.qihoo.download.DownloadServiceTest;
import com.solravia.MainActivity;
import com.solravia.StartTest;
import com.solravia.soft.SoftInfo;
import com.youxibang.gameemulator.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DMActivityTest {

	/**
	 * One service instance receives every intent of a test through handOver.
	 */
	private ServiceController<DownloadService> service;

	@Before
	public void setUp() {
		DownloadServiceTest.clean();
		service = Robolectric.buildService(DownloadService.class).create();
	}

	/** Leaves no task behind for the other tests (the database outlives the test). */
	@After
	public void tearDown() {
		DownloadServiceTest.clean();
	}

	/** A task the service left paused at half its size, beside a finished one. */
	private SoftInfo pausedAtHalf(String id) throws Exception {
		SoftInfo g = game(id);
		DownloadDbManager.getInstance().addDownloadTask(g);
		// Status 5 with progress 50 is the paused-at-half state; the temp file below gets half the
		// APK size in zero bytes to match it.
		DownloadDbManager.getInstance().updateTaskStatus(id, 5, 50);
		// The temp file's folder may not exist yet, and FileOutputStream does not create it.
		new File(g.getTempPath()).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(g.getTempPath());
		out.write(new byte[(int) g.getApkSize() / 2]);
		out.close();
		return g;
	}

	/** Hands the intent the screen started to the download service. */
	private Intent handOver(int op) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The op extra defaults to 0 when missing, so an intent without an op fails this check.
		assertEquals(op, intent.getIntExtra("op", 0));
		service.withIntent(intent).startCommand(0, 1);
		return intent;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row shows a paused task's progress and sizes; it continues (with the network), pauses and continues to the end. */
	@Test
	public void rowPausesAndContinuesItsDownload() throws Exception {
		PausedExecutorService transfers = new PausedExecutorService();
		// AsyncTasks now queue on this executor until runAll, so the pause and continue clicks are
		// checked without a transfer running under them.
		ShadowPausedAsyncTask.overrideExecutor(transfers);
		SoftInfo paused = pausedAtHalf("104");
		DownloadDbManager.getInstance().addDownloadTask(game("109"));
		DownloadDbManager.getInstance().updateTaskStatus("109", 9, 100);

		DMActivity dm = Robolectric.buildActivity(DMActivity.class).setup().get();
		ListView list = (ListView) dm.findViewById(R.id.lv_manager);
		// Only the paused task is listed; the one at status 9 with progress 100 is left out.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Moon Bakery", text(row, R.id.tv_app_name));
		assertEquals(50, ((ProgressBar) row.findViewById(R.id.pb_app_download_progress)).getProgress());
		// The game's full file is 40960 bytes: the half written, 20480, shows as 0.02M of 0.04M.
		assertEquals("0.02M/", text(row, R.id.tv_app_tmp_download_size));
		assertEquals("0.04M", text(row, R.id.tv_app_download_size));
		assertEquals(dm.getString(R.string.download_status_contiue), text(row, R.id.download_progress_text));

		ConnectivityManager cm = dm.getSystemService(ConnectivityManager.class);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// With no active network the continue click only toasts and starts no service; the saved
		// network info is put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		row.findViewById(R.id.dynamic_view).performClick();
		assertEquals(dm.getString(R.string.toast_network_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		shadowOf(cm).setActiveNetworkInfo(connected);

		row.findViewById(R.id.dynamic_view).performClick();
		// A continue click sends op 12; the rebuilt row then offers pause.
		handOver(12);
		row = list.getAdapter().getView(0, null, list);
		assertEquals(dm.getString(R.string.download_status_pause), text(row, R.id.download_progress_text));
		row.findViewById(R.id.dynamic_view).performClick();
		// A pause click sends op 13; the task is back at status 5 and the row offers continue
		// again.
		handOver(13);
		assertEquals(5, DownloadDbManager.getInstance().getTaskById("104").getDownloadStatus());
		row = list.getAdapter().getView(0, null, list);
		assertEquals(dm.getString(R.string.download_status_contiue), text(row, R.id.download_progress_text));

		row.findViewById(R.id.dynamic_view).performClick();
		handOver(12);
		// Only now does the queued transfer run; once the task reaches status 9 the full
		// 40960-byte file exists and the emptied list gives way to the no-data view.
		transfers.runAll();
		waitForStatus("104", 9);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40960, new File(paused.getFilePath()).length());
		assertTrue(dm.findViewById(R.id.nodata_view).isShown());
	}

	@Test
	public void deleteRemovesRowTaskAndFiles() throws Exception {
		SoftInfo paused = pausedAtHalf("111");
		DMActivity dm = Robolectric.buildActivity(DMActivity.class).setup().get();
		ListView list = (ListView) dm.findViewById(R.id.lv_manager);

		// Delete sends op 15; the row, the database entry and the temp file all go.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete_btn).performClick();
		handOver(15);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertNull(DownloadDbManager.getInstance().getTaskById("111"));
		assertFalse(new File(paused.getTempPath()).exists());
		assertTrue(dm.findViewById(R.id.nodata_view).isShown());
	}

	@Test
	public void noDownloadsLeadsToTheCategoryTabsNdsPage() throws Exception {
		MainActivity main = StartTest.start();
		main.getTabHost().setCurrentTab(1);
		ViewPager pages = (ViewPager) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.view_pager_detail);
		// Page 2 of the category tab is selected first so the later check shows the empty view
		// resets it to page 0.
		pages.setCurrentItem(2);
		main.getTabHost().setCurrentTab(4);
		DMActivity dm = (DMActivity) main.getLocalActivityManager().getCurrentActivity();
		View noData = dm.findViewById(R.id.nodata_view);
		assertTrue(noData.isShown());

		noData.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the empty view switches to tab 1 and that tab's first page.
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertEquals(0, pages.getCurrentItem());
	}
}
