/*
 * Opens the detail screen for the game whose id string is stored in the tapped rank icon's tag.
 */
package com.solravia.adapter;

import android.view.View;

import com.solravia.util.AppUtils;

class TagClickListener implements View.OnClickListener {
	final GameAndRankAdapter adapter;

	TagClickListener(GameAndRankAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		String id = (String) v.getTag();
		AppUtils.openGameDetail(adapter.context, id);
	}
}
