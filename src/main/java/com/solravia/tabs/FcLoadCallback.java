/*
 * Feeds a search reply for FcListFragment through parseGames and then addGames, so even an empty
 * or failed reply reaches addGames.
 */
package com.solravia.tabs;

import com.solravia.activity.callback.ResultCallback;

import java.util.ArrayList;

class FcLoadCallback implements ResultCallback {

	final FcListFragment owner;

	FcLoadCallback(FcListFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onResult(String result) {
		ArrayList games = owner.parseGames(result);
		owner.addGames(games);
	}
}
