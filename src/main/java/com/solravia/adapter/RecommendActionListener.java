/*
 * updateItemView attaches this to the progress area of status-4 rows. Every tap sends a download
 * request with code 13 for that game.
 */
package com.solravia.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

class RecommendActionListener implements OnClickListener {
	final RecommendListAdapter owner;
	final SoftInfo game;

	RecommendActionListener(RecommendListAdapter owner,
			SoftInfo game) {
		this.owner = owner;
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		// 下载、暂停任务
		AppUtils.requestDownload(owner.context, game,
				13);

	}
}
