/*
 * Opens the detail screen for the bound game when its row in GameAndRankAdapter is tapped.
 */
package com.solravia.adapter;

import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

class HomeGameClickListener implements View.OnClickListener {
	final GameAndRankAdapter adapter;
	final SoftInfo game;

	HomeGameClickListener(GameAndRankAdapter adapter, SoftInfo soft) {
		this.adapter = adapter;
		game = soft;
	}

	public void onClick(View v) {
		// Games on the "apk" platform ignore the tap.
		if ("apk".equals(game.getPlatform())) {
			return;
		}
		AppUtils.openGameDetail(adapter.context,
				game.getSoftId());

	}
}
