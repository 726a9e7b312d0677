/*
 * Handles a tap on a category-list row's status view. Status 5 requests a download with code 12,
 * status 9 launches the game from its file path and platform, and any other status requests a
 * download with code 11.
 */
package com.solravia.adapter;

import android.view.View;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

class StatusButtonListener implements View.OnClickListener {
	final GameListAdapter adapter;
	final SoftInfo game;

	StatusButtonListener(GameListAdapter adapter, SoftInfo soft) {
		this.adapter = adapter;
		game = soft;
	}

	public void onClick(View v) {
		switch (game.getDownloadStatus()) {
		case 5:
			AppUtils
					.requestDownload(adapter.context, game,
							12);
			break;
		case 9:
			AppUtils.launchGame(adapter.context,
					game, game.getFilePath(),
					game.getPlatform());
			break;
		default:
			AppUtils
					.requestDownload(adapter.context, game,
							11);
			break;
		}

	}
}
