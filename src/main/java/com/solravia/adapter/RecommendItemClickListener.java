/*
 * Whole-row tap handler for the recommend list. It opens the detail page for the game it was built
 * with, using that game's soft id.
 */
package com.solravia.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;

class RecommendItemClickListener implements OnClickListener {

	final RecommendListAdapter owner;
	final SoftInfo game;

	RecommendItemClickListener(RecommendListAdapter owner,
			SoftInfo game) {
		this.owner = owner;
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		// 跳转到游戏详情页
		AppUtils.openGameDetail(owner.context, game.getSoftId());

	}

}
