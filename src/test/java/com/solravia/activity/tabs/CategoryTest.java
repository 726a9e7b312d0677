/*
 * Checks CategoryActivity's three paged game lists, indexed 0, 1 and 2 and named NDS, GBA and FC
 * in the tests, loading from the ApiHost started in setUp. Helpers reach a page's fragment view
 * through the pager adapter and poll its list, whose adapter wraps the games with one footer row,
 * until the expected game count arrives. The tests cover loading each page to its total, loading
 * more on scroll, switching pages by broadcast, recreating a page view, and the offline retry.
 */
package com.solravia.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.image.loader.util.ImageLoaderInit;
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
public class CategoryTest {

	/** The main window has set up the image loader before any tab or screen runs. */
	@Before
	public void setUp() {
		ApiHost.start();
		ImageLoaderInit.init(RuntimeEnvironment.getApplication());
	}

	private static View page(CategoryActivity category, int index) {
		// getItem returns the pager adapter's fragment for the index; its view is null until the
		// pager has created that page.
		Fragment fragment = ((FragmentPagerAdapter) category.viewPager.getAdapter()).getItem(index);
		return fragment.getView();
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.game_list);
	}

	/** Waits until the page's list holds the given number of games. */
	private static void await(View page, int games) throws Exception {
		// The count minus one is the games, the last row being the footer; the loop gives up after
		// 200 rounds of 20 ms, about four seconds, and the assert then reports the count reached.
		// Sleeping lets the loading thread run, idleFor runs what it posted to the main looper.
		for (int i = 0; i < 200 && list(page).getAdapter().getCount() - 1 != games; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(games, list(page).getAdapter().getCount() - 1);
	}

	private static String footer(View page) {
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list(page).getAdapter();
		// The footer is the adapter's last row; its second child holds the status text.
		ViewGroup footer = (ViewGroup) rows.getView(rows.getCount() - 1, null, list(page));
		return ((TextView) footer.getChildAt(1)).getText().toString();
	}

	@Test
	public void pagesLoadToTheirTotalAndBroadcastSwitchesPage() throws Exception {
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		View nds = page(category, 0), gba = page(category, 1), fc = page(category, 2);
		await(nds, 20);
		await(gba, 7);
		await(fc, 5);
		// GBA, complete at 7 games, shows the end-of-list text, while NDS after its first 20 still
		// shows the loading text.
		assertEquals("已经到底了", footer(gba));
		assertEquals("正在加载...", footer(nds));

		// Selecting row 19, the last loaded game, asks for more: NDS grows to 22 and then shows
		// the end-of-list text.
		list(nds).setSelection(19);
		await(nds, 22);
		assertEquals("已经到底了", footer(nds));

		// The page_index name picks the pager page: GBA is 1, FC is 2.
		category.sendBroadcast(new Intent("category_list_action").putExtra("page_index", "GBA"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, category.viewPager.getCurrentItem());
		category.sendBroadcast(new Intent("category_list_action").putExtra("page_index", "FC"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, category.viewPager.getCurrentItem());
		// Only the third label, for the current page, is green; the other two are grey.
		int grey = 0xFF7F8C8D, green = 0xFF5EA91C;
		assertEquals(grey, ((TextView) category.findViewById(R.id.detail_one)).getCurrentTextColor());
		assertEquals(grey, ((TextView) category.findViewById(R.id.detail_two)).getCurrentTextColor());
		assertEquals(green, ((TextView) category.findViewById(R.id.detail_three)).getCurrentTextColor());
	}

	/** A page's view made again while its fragment keeps its games (detach, attach) lists them once. */
	@Test
	public void pageViewMadeAgainListsItsGamesOnce() throws Exception {
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		await(page(category, 1), 7);
		// Detaching and attaching destroys and recreates the fragment's view while the fragment
		// keeps its loaded games; 7 rather than 14 shows the list was not filled twice.
		Fragment gba = ((FragmentPagerAdapter) category.viewPager.getAdapter()).getItem(1);
		category.getSupportFragmentManager().beginTransaction().detach(gba).commit();
		category.getSupportFragmentManager().executePendingTransactions();
		category.getSupportFragmentManager().beginTransaction().attach(gba).commit();
		category.getSupportFragmentManager().executePendingTransactions();
		await(gba.getView(), 7);
	}

	@Test
	public void noNetworkShowsRetry() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		View nds = page(category, 0);
		assertEquals(View.VISIBLE, nds.findViewById(R.id.RetryBtn).getVisibility());
		// Offline, the list holds only its footer row.
		assertEquals(0, list(nds).getAdapter().getCount() - 1);
	}
}
