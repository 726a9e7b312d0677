/*
 * When a rank row's header is tapped, broadcasts change_to_second_tab_action with the category's
 * platform name as page_index. It is the same action BannerClickListener sends for tab "2", but
 * the name is sent without upper-casing.
 */
package com.solravia.adapter;

import android.content.Intent;
import android.view.View;

import com.solravia.soft.SoftCategory;

class RankCategoryClickListener implements View.OnClickListener {
	final GameAndRankAdapter adapter;
	final SoftCategory category;

	RankCategoryClickListener(GameAndRankAdapter adapter,
			SoftCategory category) {
		this.adapter = adapter;
		this.category = category;
	}

	public void onClick(View v) {
		Intent intent = new Intent(
				"change_to_second_tab_action");
		intent.putExtra("page_index", category.platformName);
		adapter.context.sendBroadcast(intent);
	}
}
