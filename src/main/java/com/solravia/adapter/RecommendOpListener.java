/*
 * Tap handler for a row's static button, reading the game's status when tapped. Status 5 requests
 * a download with code 12, and status 9 launches the game from its file path and platform. Any
 * other status requests code 11.
 */
package com.solravia.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

class RecommendOpListener implements OnClickListener {
	final RecommendListAdapter owner;
	final SoftInfo game;

	RecommendOpListener(RecommendListAdapter owner, SoftInfo game) {
		this.owner = owner;
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		// 点击按钮事件，包括下载，继续，启动等等

		switch (game.getDownloadStatus()) {
		case 5:
			AppUtils.requestDownload(owner.context, game,
					12);
			break;
		case 9:
			AppUtils.launchGame(owner.context, game,
					game.getFilePath(), game.getPlatform());
			break;
		default:
			AppUtils.requestDownload(owner.context, game,
					11);
			break;
		}

	}

}
