/*
 * Checks the home tab's list and its banner header. A test reaches HomePageActivity either inside
 * MainActivity started by StartTest, where onCreate binds the list from the splash's cache, or
 * built alone, where it loads from the ApiHost started in setUp. rows polls until the list holds
 * more than its header row, then returns the adapter wrapped inside the header adapter. The tests
 * follow a rank row to the category tab, each banner kind to its target, and the offline state
 * with nothing cached to the retry button.
 */
package com.solravia.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solravia.MainActivity;
import com.solravia.MyView.PageSlideHeaderView;
import com.solravia.StartTest;
import com.solravia.activity.GameDetailActivity;
import com.solravia.activity.SGiftActivity;
import com.image.loader.util.ImageLoaderInit;
import com.youxibang.gameemulator.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.ApiHost;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/** The main window has set up the image loader before any tab or screen runs. */
	@Before
	public void setUp() {
		ApiHost.start();
		ImageLoaderInit.init(RuntimeEnvironment.getApplication());
	}

	private static ListView list(HomePageActivity home) {
		return (ListView) home.findViewById(R.id.home_list);
	}

	/** The home list's own rows (recommended games, then one rank row per platform), once loaded. */
	private static android.widget.ListAdapter rows(HomePageActivity home) throws Exception {
		// A count of 1 is the header alone; up to 200 rounds of 20 ms give the load time, sleeping
		// for the background thread and idling the looper for what it posts.
		for (int i = 0; i < 200 && list(home).getAdapter().getCount() <= 1; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return ((HeaderViewListAdapter) list(home).getAdapter()).getWrappedAdapter();
	}

	private static android.app.Activity current(MainActivity main) {
		// Looks the activity up by the current tab's tag, so it follows tab switches.
		return main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void homeTabShowsCachedIndexAndRankRowOpensCategoryPage() throws Exception {
		MainActivity main = StartTest.start();
		HomePageActivity home = (HomePageActivity) current(main);
		// bound in onCreate from the splash's cache: the header, four recommended games, three rank rows
		assertEquals(1 + 4 + 3, list(home).getAdapter().getCount());
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) list(home).getAdapter()).getWrappedAdapter();
		View first = rows.getView(0, null, list(home));
		assertEquals("Puzzle Garden", ((TextView) first.findViewById(R.id.gameName)).getText().toString());
		// Rows 0 to 3 are the four games and row 4 the first rank row, so row 5 is the second, the
		// GBA one.
		View gba = rows.getView(5, null, list(home));
		assertEquals(home.getString(R.string.jieji_name), ((TextView) gba.findViewById(R.id.name)).getText().toString());
		assertEquals("Dragon Wings", ((TextView) gba.findViewById(R.id.rank_text_1)).getText().toString());

		// The rank row's left part switches to tab 1 and selects the category page of the same
		// index, 1.
		gba.findViewById(R.id.left_root_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertEquals(1, ((CategoryActivity) current(main)).viewPager.getCurrentItem());
	}

	@Test
	public void bannerClickOpensPageTabOrDetailByType() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		rows(home);
		PageSlideHeaderView header = (PageSlideHeaderView) home.findViewById(R.id.slide_header_layout);
		assertEquals(6 + 2, header.getAdapter().getCount());
		// Stepping through every position without animation checks that pages left behind are
		// removed from the header.
		for (int i = 1; i < header.getAdapter().getCount(); i++) {
			header.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("pages left behind", header.getChildCount() <= 3); // the current page and one each side
		Application app = RuntimeEnvironment.getApplication();

		banner(header, 1).performClick(); // b1: a web page
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(SGiftActivity.class.getName(), web.getComponent().getClassName());
		// A web banner opens SGiftActivity with its link in the url extra.
		assertEquals("http://apps.example/gonglue/", web.getStringExtra("url"));

		banner(header, 3).performClick(); // b3: tab:2:GBA
		// A tab banner does not switch tabs itself; it broadcasts the change with the page name
		// GBA, read from the last broadcast sent.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent tab = sent.get(sent.size() - 1);
		assertEquals("change_to_second_tab_action", tab.getAction());
		assertEquals("GBA", tab.getStringExtra("page_index"));

		banner(header, 5).performClick(); // b5: id:104
		// An id banner opens GameDetailActivity for game 104.
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("104", detail.getStringExtra("id"));
	}

	private static View banner(PageSlideHeaderView header, int position) {
		// instantiateItem builds the page for a position; the banner image inside it carries the
		// click handler.
		View page = (View) header.getAdapter().instantiateItem(header, position);
		return page.findViewById(R.id.banner_image);
	}

	@Test
	public void noNetworkAndNoCacheShowsRetry() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// Lets posted work run so the offline branch has settled before the views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, home.findViewById(R.id.RetryBtn).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.loadinglayout).getVisibility());
		// Only the header row remains, with retry shown and the loading layout gone.
		assertEquals(1, list(home).getAdapter().getCount());
	}
}
