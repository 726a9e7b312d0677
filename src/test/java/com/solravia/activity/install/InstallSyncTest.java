/*
 * Checks that a download finished while My Games was not open shows up there once the main screen
 * opens that tab. The download is requested through AppUtils, the service intent this starts is
 * run by hand, and the test waits for the task's status 9 before starting MainActivity.
 */
package com.solravia.activity.install;

import static com.qihoo.download.DownloadServiceTest.game;
import static com.qihoo.download.DownloadServiceTest.waitForStatus;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.qihoo.download.DownloadService;
import com.qihoo.download.DownloadServiceTest;
import com.solravia.MainActivity;
import com.solravia.StartTest;
import com.solravia.activity.tabs.MyGameActivity;
import com.solravia.soft.SoftInfo;
import com.solravia.soft.SoftSummary;
import com.solravia.util.AppUtils;
import com.youxibang.gameemulator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallSyncTest {

	/** Leaves no task behind for the other tests (the database outlives the test). */
	@After
	public void tearDown() {
		DownloadServiceTest.clean();
	}

	/** A download finished while My Games was closed is synced into the install database when it opens. */
	@Test
	public void finishedDownloadShowsInMyGames() throws Exception {
		DownloadServiceTest.clean();
		SoftInfo g = game("203");
		Application app = RuntimeEnvironment.getApplication();
		AppUtils.requestDownload(app, g, 11);
		// requestDownload only starts the service; building it with that intent and calling
		// startCommand is what runs the transfer.
		Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitForStatus("203", 9);

		MainActivity main = StartTest.start();
		// Tab index 2 is My Games; its activity comes from the tab host's local activity manager.
		main.getTabHost().setCurrentTab(2);
		MyGameActivity my = (MyGameActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) my.findViewById(R.id.mygame);
		assertEquals(1, list.getAdapter().getCount());
		// The install database must hold the game at the same path the download wrote.
		SoftSummary installed = (SoftSummary) InstallDbManager.getInstance().getAllInstallInfos().get(0);
		assertEquals("203", installed.getSoftId());
		assertEquals(g.getFilePath(), installed.getPath());
	}
}
