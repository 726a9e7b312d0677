/*
 * Walks the main activity's tab host: each of the five tabs shows its icon resource, the second-
 * and fourth-tab broadcasts switch the current tab, and the options menu's exit item finishes the
 * activity.
 */
package com.solravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.ImageView;

import com.youxibang.gameemulator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The tabs show their icons; the tab broadcasts switch tabs (forwarding page_index); the menu's exit closes. */
	@Test
	public void tabsSwitchOnBroadcastsAndMenuExits() throws Exception {
		MainActivity main = StartTest.start();
		int[] icons = { R.drawable.main_tab_home_page_icon, R.drawable.main_tab_fenlei,
				R.drawable.main_tab_mygames_icon, R.drawable.main_tab_shequ_icon, R.drawable.main_tab_guanli_icon };
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = (ImageView) main.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_icon);
			// getCreatedFromResId tells which drawable resource the icon was loaded from.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		// page_index "GBA" is passed on to the second tab's screen, whose pager is then expected
		// on page 1.
		main.sendBroadcast(new Intent("change_to_second_tab_action").putExtra("page_index", "GBA"));
		shadowOf(Looper.getMainLooper()).idle();
		// Tab indexes count from zero, so 1 is the second tab and 3 below is the fourth.
		assertEquals(1, main.getTabHost().getCurrentTab());
		// The tab's content is a child activity, so its pager is reached through the local
		// activity manager.
		ViewPager pages = (ViewPager) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.view_pager_detail);
		assertEquals(1, pages.getCurrentItem());

		main.sendBroadcast(new Intent("change_to_fourth_tab_action"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, main.getTabHost().getCurrentTab());

		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.exit));
		assertTrue(main.isFinishing());
	}
}
