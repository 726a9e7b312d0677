package com.solravia.adapter;

import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

/**
 * Opens the detail page, except for apk entries, where a row click does nothing.
 */
class ApkClickListener implements View.OnClickListener {
	final GameAndRankAdapter adapter;
	final SoftInfo game;

	ApkClickListener(GameAndRankAdapter ref, SoftInfo soft) {
		adapter = ref;
		game = soft;
	}

	public void onClick(View v) {
		if ("apk".equals(game.getPlatform())) {
			return;
		}
		AppUtils.openGameDetail(adapter.context,
				game.getSoftId());

	}
}
