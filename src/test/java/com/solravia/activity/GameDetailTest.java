/*
 * Opens the game detail activity for an id served by the stub host and checks what it shows. The
 * tests cover the game's name, size, text, kind icon and picture strip, and the download area as
 * the download database and status broadcasts change. They also cover a retry button when offline
 * and an empty screen for an id the host does not know. open starts the stub host and builds the
 * activity with the id extra, and await polls until the loading view is no longer visible.
 */
package com.solravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.download.DownloadDbManager;
import com.youxibang.gameemulator.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.ApiHost;

@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

	private static GameDetailActivity open(String id) {
		ApiHost.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
	}

	private static void await(GameDetailActivity detail) throws Exception {
		// Each round sleeps 20 ms and advances the looper clock 20 ms, for up to about four
		// seconds. It ends early once loadingRoot is not visible and does not fail on timeout; the
		// asserts that follow do.
		for (int i = 0; i < 200 && detail.findViewById(R.id.loadingRoot).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static String text(GameDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheGameById() throws Exception {
		GameDetailActivity detail = open("205");
		await(detail);
		assertEquals("Jungle Relay", text(detail, R.id.gameName));
		assertEquals("0.04M", text(detail, R.id.game_size));
		assertEquals("Pass the baton through the jungle.", text(detail, R.id.game_detail_text));
		assertEquals(R.drawable.gba, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.game_kind)).getDrawable()).getCreatedFromResId());
		// The picture container's first child holds one view per picture, two for this game.
		ViewGroup strip = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.game_detail_descriptor_pic)).getChildAt(0);
		assertEquals(2, strip.getChildCount());
	}

	@Test
	public void actionFollowsDownloadStatus() throws Exception {
		GameDetailActivity detail = open("203");
		await(detail);
		DownloadDbManager db = DownloadDbManager.getInstance();
		// Status 4 at 40 percent is written to the download database. The broadcast carries only
		// softid, so the screen has to take status and progress from the database.
		detail.softInfo.setDownloadStatus(4);
		detail.softInfo.setDownloadProgress(40);
		db.addDownloadTask(detail.softInfo);
		Intent changed = new Intent("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED").putExtra("softid", "203");
		detail.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		// Status 4 shows the dynamic view, with the progress as a percentage.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.dynamic_view).getVisibility());
		assertEquals("40%", text(detail, R.id.download_progress_text));

		// Status 5 brings back the static view, where the size field holds a text label instead of
		// a size, and status 9 at 100 percent swaps in a different label.
		db.updateTaskStatus("203", 5, 40);
		detail.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.static_view).getVisibility());
		assertEquals("继续", text(detail, R.id.game_size));

		db.updateTaskStatus("203", 9, 100);
		detail.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("启动", text(detail, R.id.game_size));
		// Removes the row for 203 so later tests sharing the database do not find it.
		db.deleteTask("203");
	}

	@Test
	public void offlineShowsRetryAndAnUnknownIdShowsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// There is no active network before the activity opens, so the retry button shows instead
		// of content.
		shadowOf(cm).setActiveNetworkInfo(null);
		GameDetailActivity detail = open("999");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.RetryBtn).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(online);
		// With the network back, retry loads id 999, which the host does not know: loading ends,
		// softInfo stays null and the name stays empty.
		detail.findViewById(R.id.RetryBtn).performClick();
		await(detail);
		assertEquals(View.GONE, detail.findViewById(R.id.loadingRoot).getVisibility());
		assertNull(detail.softInfo);
		assertEquals("", text(detail, R.id.gameName));
	}
}
