/*
 * Exercises DownloadService end to end under Robolectric against the local API host. A game's
 * details are fetched and read by SoftInfo.fromJson, and each operation code is sent through
 * AppUtils.requestDownload, with the started intent handed to a ServiceController. Results are
 * read from the download database, the broadcast statuses, toasts and files on disk. The database
 * and folders outlive a test, so clean runs before and after each one. Tests that need control
 * over timing swap the AsyncTask executor for a PausedExecutorService, so transfers run only at
 * runAll.
 */
package com.qihoo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.common.AppConstants;
import com.solravia.StartTest;
import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.youxibang.gameemulator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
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

import stubhost.ApiHost;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/**
	 * Action of the broadcasts that statuses() collects; each one carries the soft id in "softid"
	 * and the status in "downloadStatus".
	 */
	static final String STATUS = "cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED";

	private ServiceController<DownloadService> service;
	private int startId;

	/** A game as the screens get it: the API host's game detail read by SoftInfo.fromJson. */
	public static SoftInfo game(String id) throws Exception {
		// POSTs id=<id> to the API host that clean starts, so it is called only after setUp; the
		// game is the response's "data" object.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.emulator.example/api/getGame/").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("id=" + id).getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String body = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return SoftInfo.fromJson(new JSONObject(body).getJSONObject("data"));
	}

	/** The game's file as the host serves it without a Range. */
	static byte[] served(SoftInfo g) throws Exception {
		// A plain GET with no Range header, so the bytes are the whole file that downloads are
		// compared against.
		InputStream in = new URL(g.getDownloadUrl()).openStream();
		byte[] b = in.readAllBytes();
		in.close();
		return b;
	}

	/** Statuses broadcast for the game, in order. */
	public static List<Integer> statuses(String softId) {
		List<Integer> list = new ArrayList<Integer>();
		// Filters the application's recorded broadcasts by action and soft id; a broadcast lacking
		// the status extra shows up as -100.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (STATUS.equals(i.getAction()) && softId.equals(i.getStringExtra("softid")))
				list.add(i.getIntExtra("downloadStatus", -100));
		return list;
	}

	/** Runs the main looper until the game's task has the status (null: no row). */
	public static SoftInfo waitForStatus(String softId, Integer status) throws Exception {
		// Up to 200 rounds of idling the main looper and sleeping 50 ms, roughly ten seconds of
		// sleeps; a null status waits for the row to be deleted.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			SoftInfo task = DownloadDbManager.getInstance().getTaskById(softId);
			if (status == null ? task == null : task != null && task.getDownloadStatus() == status)
				return task;
			Thread.sleep(50);
		}
		throw new AssertionError("task " + softId + " never reached status " + status);
	}

	/** The download database and folder outlive a test (static helper, static ROOT_DIR): start each test empty. */
	public static void clean() {
		// The host must run before game() is called, and the database is initialised with the
		// application before its tasks are listed and deleted one by one by soft id.
		ApiHost.start();
		DownloadDbManager.getInstance().init(RuntimeEnvironment.getApplication());
		for (Object task : DownloadDbManager.getInstance().getAllTasks())
			DownloadDbManager.getInstance().deleteTask(((SoftInfo) task).getSoftId());
		delete(new File(AppConstants.ROOT_DIR + "download"));
		delete(new File(AppConstants.LOGO_DIR));
	}

	/** The part file an earlier, cut-off download left behind. */
	private static void leaveTempFile(SoftInfo g, byte[] part) throws Exception {
		new File(g.getTempPath()).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(g.getTempPath());
		out.write(part);
		out.close();
	}

	/**
	 * Children are deleted before the folder itself, since File.delete removes only empty folders;
	 * a missing file has null children and is just skipped.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	@Before
	public void setUp() {
		clean();
		service = Robolectric.buildService(DownloadService.class).create();
	}

	/** Leaves no task behind for the other tests (the database outlives the test). */
	@After
	public void tearDown() {
		clean();
	}

	/** Sends the operation as the screens do and hands the started intent to the service. */
	private void send(SoftInfo g, int op) {
		Application app = RuntimeEnvironment.getApplication();
		AppUtils.requestDownload(app, g, op);
		// Robolectric only records startService, so the intent is taken back from the
		// application's shadow and delivered by hand, each with the next start id: 1, 2, 3 and so
		// on.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		service.withIntent(intent).startCommand(0, ++startId);
	}

	@Test
	public void downloadFetchesFileAndLogo() throws Exception {
		SoftInfo g = game("104");
		send(g, 11);
		SoftInfo task = waitForStatus("104", 9);

		assertEquals(100, task.getDownloadProgress());
		assertArrayEquals(served(g), Files.readAllBytes(new File(g.getFilePath()).toPath()));
		assertFalse(new File(g.getTempPath()).exists());
		// The logo arrives separately, so the test waits up to 100 rounds of 50 ms for a -1 status
		// broadcast under the game's package name before checking the logo file.
		for (int i = 0; i < 100 && !statuses(g.getPackageName()).contains(-1); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(new File(g.getLocalLogoPath()).length() > 0);
		List<Integer> seen = statuses("104");
		assertEquals(Integer.valueOf(2), seen.get(0));
		assertTrue(seen.contains(4));
		assertEquals(Integer.valueOf(9), seen.get(seen.size() - 1));
		assertEquals(String.format(RuntimeEnvironment.getApplication().getString(R.string.download_success), "Moon Bakery"),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laterDownloadsWaitAndStartInTurn() throws Exception {
		// With transfers held, the first request goes to status 4 and later ones stay at 1; each
		// runAll completes one transfer and moves the next one, in request order 104, 109, 111, to
		// 4.
		PausedExecutorService transfers = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(transfers);
		SoftInfo a = game("104"), b = game("109"), c = game("111");
		send(a, 11);
		send(b, 12);
		Thread.sleep(5);
		send(c, 11);
		assertEquals(Arrays.asList(1), statuses("109"));
		assertEquals(Arrays.asList(1), statuses("111"));

		transfers.runAll();
		waitForStatus("104", 9);
		assertEquals(4, DownloadDbManager.getInstance().getTaskById("109").getDownloadStatus());
		assertEquals(1, DownloadDbManager.getInstance().getTaskById("111").getDownloadStatus());
		transfers.runAll();
		waitForStatus("109", 9);
		assertEquals(4, DownloadDbManager.getInstance().getTaskById("111").getDownloadStatus());
		transfers.runAll();
		waitForStatus("111", 9);
		assertEquals(30720, new File(b.getFilePath()).length());
	}

	@Test
	public void pausingStopsOnlyThatTaskAndARunningOneHandsOn() throws Exception {
		PausedExecutorService transfers = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(transfers);
		SoftInfo a = game("106"), b = game("109"), c = game("111");
		send(a, 11);
		send(b, 11);
		send(c, 11);
		send(c, 13); // a waiting task: the running one goes on and no other starts
		assertEquals(4, DownloadDbManager.getInstance().getTaskById("106").getDownloadStatus());
		assertEquals(1, DownloadDbManager.getInstance().getTaskById("109").getDownloadStatus());
		assertEquals(5, DownloadDbManager.getInstance().getTaskById("111").getDownloadStatus());
		// Pausing the task at 4 moves it to 5 and hands the run to the next waiting task, 109; the
		// paused task's last broadcast is 5.
		send(a, 13);
		assertEquals(5, DownloadDbManager.getInstance().getTaskById("106").getDownloadStatus());
		assertEquals(4, DownloadDbManager.getInstance().getTaskById("109").getDownloadStatus());
		assertEquals(Integer.valueOf(5), statuses("106").get(statuses("106").size() - 1));

		// 106 was paused before its held transfer ran, so it never reaches 9 and neither its temp
		// file nor its file is written.
		transfers.runAll();
		waitForStatus("109", 9);
		assertEquals(5, DownloadDbManager.getInstance().getTaskById("106").getDownloadStatus());
		assertFalse(statuses("106").contains(9));
		assertFalse(new File(a.getTempPath()).exists());
		assertFalse(new File(a.getFilePath()).exists());
	}

	/** Op -1 stops the running transfer with the service; its row stays at 4, for op 1 to resume. */
	@Test
	public void stopCancelsTheRunningTransfer() throws Exception {
		PausedExecutorService transfers = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(transfers);
		SoftInfo g = game("104");
		send(g, 11);
		send(g, -1);
		// The transfer queued by op 11 runs only after op -1, so no file is written and the row is
		// left at 4.
		transfers.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(g.getFilePath()).exists());
		assertEquals(4, DownloadDbManager.getInstance().getTaskById("104").getDownloadStatus());
	}

	/** The table's key is the package name: a game stored before under another soft id is replaced. */
	@Test
	public void samePackageUnderAnotherIdReplacesTheStoredTask() throws Exception {
		SoftInfo before = game("104"), now = game("104");
		DownloadDbManager.getInstance().addDownloadTask(before);
		now.setSoftId("199");
		send(now, 11);
		waitForStatus("199", 9);
		assertNull(DownloadDbManager.getInstance().getTaskById("104"));
	}

	@Test
	public void deleteDropsTheTaskAndDeleteWithFilesDropsTheFile() throws Exception {
		SoftInfo a = game("104"), b = game("109");
		send(a, 11);
		send(b, 11);
		waitForStatus("109", 9);

		// Op 14 drops the row but keeps the downloaded file and broadcasts 6; op 15 drops both and
		// broadcasts 7.
		send(a, 14);
		send(b, 15);
		assertNull(DownloadDbManager.getInstance().getTaskById("104"));
		assertNull(DownloadDbManager.getInstance().getTaskById("109"));
		assertTrue(new File(a.getFilePath()).exists());
		assertFalse(new File(b.getFilePath()).exists());
		assertTrue(statuses("104").contains(6));
		assertTrue(statuses("109").contains(7));
	}

	@Test
	public void tooLittleFreeSpaceFailsWithToast() throws Exception {
		SoftInfo g = game("101");
		// An apk size equal to the free space already fails: the task ends at 5 with the
		// not-enough-space toast, and nothing is written.
		g.setApkSize(AppUtils.getAvailableSpace());
		send(g, 11);
		waitForStatus("101", 5);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_fail_free_size_not_enough),
				ShadowToast.getTextOfLatestToast());
		assertFalse(new File(g.getTempPath()).exists());
		assertFalse(new File(g.getFilePath()).exists());
	}

	/** A download cut off by a restart (row left at 4, half a temp file) resumes from MainActivity's op 1 with a Range request. */
	@Test
	public void restartResumesFromTheTempFileWithRange() throws Exception {
		SoftInfo g = game("110");
		// The row is set to 4 at progress 50, and 35840 bytes of 0x5a are left as the part file.
		// These bytes differ from what the host serves, so the result shows whether the part was
		// kept or fetched again.
		DownloadDbManager.getInstance().addDownloadTask(g);
		DownloadDbManager.getInstance().updateTaskStatus("110", 4, 50);
		byte[] head = new byte[35840];
		Arrays.fill(head, (byte) 0x5a);
		leaveTempFile(g, head);

		// Starting MainActivity sends op 1 through onMainCreate; other started services are
		// skipped until the DownloadService intent turns up.
		StartTest.start();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& !DownloadService.class.getName().equals(intent.getComponent().getClassName()))
			;
		assertEquals(1, intent.getIntExtra("op", 0));
		service.withIntent(intent).startCommand(0, ++startId);
		waitForStatus("110", 9);

		// The finished file has the served length, its first 35840 bytes are the part file, and
		// the rest match the served bytes from offset 35840 on, which is what a Range request from
		// that offset returns.
		byte[] file = Files.readAllBytes(new File(g.getFilePath()).toPath());
		byte[] full = served(g);
		assertEquals(full.length, file.length);
		assertArrayEquals(head, Arrays.copyOf(file, head.length));
		assertArrayEquals(Arrays.copyOfRange(full, head.length, full.length), Arrays.copyOfRange(file, head.length, file.length));
	}

	/** A server that ignores the Range (the image host) answers with the whole file, which replaces the part. */
	@Test
	public void wholeAnswerToARangeReplacesThePart() throws Exception {
		SoftInfo g = game("104");
		// Pointing the download at the logo URL sends the transfer to the host the method comment
		// describes; the size is set to the logo's length, and its first half is left as the part
		// file.
		g.setDownloadUrl(g.getLogoUrl());
		byte[] full = served(g);
		g.setApkSize(full.length);
		leaveTempFile(g, Arrays.copyOf(full, full.length / 2));
		send(g, 11);
		waitForStatus("104", 9);
		// Had the whole answer been appended to the half-length part, the file would be about 1.5
		// times the length; instead it equals the served bytes exactly.
		assertArrayEquals(full, Files.readAllBytes(new File(g.getFilePath()).toPath()));
	}
}
