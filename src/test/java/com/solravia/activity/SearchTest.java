/*
 * Drives the search screen against the stub host. A keyword lists matches twenty at a time, with a
 * second page after scrolling to row 19, and the clear button empties both box and list. A
 * download broadcast updates the matching row, and a recycled row drops the earlier description.
 * Each test starts the stub host and the image loader first. search builds the activity, types the
 * keyword and taps search, and await polls the adapter count minus its footer.
 */
package com.solravia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.image.loader.util.ImageLoaderInit;
import com.solravia.soft.SoftInfo;
import com.youxibang.gameemulator.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.ApiHost;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** The main window has set up the image loader before any tab or screen runs. */
	@Before
	public void setUp() {
		ApiHost.start();
		ImageLoaderInit.init(RuntimeEnvironment.getApplication());
	}

	private static ListView list(SearchActivity search) {
		return (ListView) search.findViewById(R.id.search_input_list_view);
	}

	/** Waits until the result list holds the given number of games (besides its footer). */
	private static void await(SearchActivity search, int games) throws Exception {
		// Up to 200 rounds of 20 ms, about four seconds, then asserts the exact count, so a page
		// that never arrives fails here.
		for (int i = 0; i < 200 && list(search).getAdapter().getCount() - 1 != games; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(games, list(search).getAdapter().getCount() - 1);
	}

	private static SearchActivity search(String keyword) {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.searchEdit.setText(keyword);
		search.findViewById(R.id.btn_search).performClick();
		return search;
	}

	@Test
	public void keywordListsMatchesPageByPageAndClearEmptiesBoxAndList() throws Exception {
		SearchActivity search = search("a"); // 29 names hold an "a"; a page is 20
		await(search, 20);
		// Selecting index 19, the last row of the first page, is expected to load the next page:
		// 20 plus 9 makes 29.
		list(search).setSelection(19);
		await(search, 29);
		// With all 29 shown, no further page remains.
		assertEquals(false, search.hasMore);

		// The clear image empties the text box and leaves only the footer in the list.
		search.findViewById(R.id.go_to_hot_image_view).performClick();
		assertEquals("", search.searchEdit.getText().toString());
		assertEquals(0, list(search).getAdapter().getCount() - 1);
	}

	@Test
	public void downloadStateFollowsBroadcast() throws Exception {
		SearchActivity search = search("dragon");
		await(search, 4);
		String id = "201";
		// Status 4 and progress 30 for game 201 travel in the broadcast's extras.
		search.sendBroadcast(new Intent("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED")
				.putExtra("softid", id).putExtra("downloadStatus", 4).putExtra("downloadProgress", 30));
		shadowOf(Looper.getMainLooper()).idle();
		// Position 1 of the dragon results is expected to be Dragon Wings; a fresh view is built
		// with nothing to recycle.
		View row = list(search).getAdapter().getView(1, null, list(search));
		assertEquals("Dragon Wings", ((TextView) row.findViewById(R.id.gameName)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.dynamic_view).getVisibility());
		assertEquals("30%", ((TextView) row.findViewById(R.id.download_progress_text)).getText().toString());
	}

	/** A row recycled for a game without a description shows none, not the earlier game's. */
	@Test
	public void recycledRowShowsNoEarlierDescription() throws Exception {
		SearchActivity search = search("dragon");
		await(search, 4);
		// Row 0 is built first so its view, still showing that game's description, can be passed
		// back in as convertView.
		View row = list(search).getAdapter().getView(0, null, list(search));
		((SoftInfo) list(search).getAdapter().getItem(1)).setDescription("");
		// Item 1's description was just set to empty, and reusing row 0's view for it must leave
		// short_words empty.
		row = list(search).getAdapter().getView(1, row, list(search));
		assertEquals("", ((TextView) row.findViewById(R.id.short_words)).getText().toString());
	}
}
