package com.solravia.adapter;

import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

/**
 * Opens the detail page for the row's game by its soft id.
 */
class GameItemClickListener2 implements View.OnClickListener {
	final GameListAdapter adapter;
	final SoftInfo game;

	GameItemClickListener2(GameListAdapter ref, SoftInfo soft) {
		adapter = ref;
		game = soft;
	}

	public void onClick(View v) {
		AppUtils.openGameDetail(adapter.context,
				game.getSoftId());
	}
}
