/*
 * Routes a tap on a banner page using the HomeEntry stored in the tapped view's tag. Type 0 opens
 * the entry's URL, type 1 broadcasts a tab-switch intent, and type 2 opens the game detail by id.
 * Any other type, or a missing tag, does nothing.
 */
package com.solravia.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.solravia.GameEmulatorApplication;
import com.solravia.soft.HomeEntry;
import com.solravia.util.AppUtils;

class BannerClickListener implements View.OnClickListener {
	final BannerPagerAdapter adapter;

	BannerClickListener(BannerPagerAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		final HomeEntry entry = (HomeEntry) v.getTag();
		if (entry != null) {
			switch (entry.getType()) {
			case 0:
				// web page
				AppUtils.openWebPage(
						GameEmulatorApplication.getInstance(),
						entry.getUrl());

				break;

			case 1:
				// switch to another tab
				String tab = entry.getExtraPrimary();
				if (TextUtils.isEmpty(tab))
					break;
				// Tab "2" sends a page_index extra that is upper-cased and defaults to "FC" when
				// empty, so "gba" arrives as "GBA". Tab "4" sends no extra, and any other tab
				// value sends nothing.
				if ("2".equals(tab)) {
					String page = entry.getExtraSecondary();

					if (TextUtils.isEmpty(page)) {
						page = "FC";
					}
					Intent intent = new Intent(
							"change_to_second_tab_action");
					intent.putExtra("page_index",
							page.toUpperCase());
					adapter.context.sendBroadcast(intent);
				} else if ("4".equals(tab)) {
					Intent intent = new Intent(
							"change_to_fourth_tab_action");
					adapter.context.sendBroadcast(intent);
				}

				break;

			case 2:
				// game detail
				AppUtils.openGameDetail(adapter.context, entry.getId());
				break;

			default:
				break;
			}
		}
	}

}
