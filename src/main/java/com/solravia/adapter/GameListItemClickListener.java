/*
 * Opens the detail screen for the bound game's soft id through AppUtils, using the list adapter's
 * context; it is set on each whole row of GameListAdapter.
 */
package com.solravia.adapter;

import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

class GameListItemClickListener implements View.OnClickListener {
	final GameListAdapter adapter;
	final SoftInfo game;

	GameListItemClickListener(GameListAdapter adapter, SoftInfo soft) {
		this.adapter = adapter;
		game = soft;
	}

	public void onClick(View v) {
		AppUtils.openGameDetail(adapter.context,
				game.getSoftId());
	}
}
