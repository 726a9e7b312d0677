/*
 * Feeds a search reply for NdsListFragment through parseGames and then addGames, so even an empty
 * or failed reply reaches addGames.
 */
package com.solravia.tabs;

import com.solravia.activity.callback.ResultCallback;

import java.util.ArrayList;

class NdsLoadCallback implements ResultCallback {

	final NdsListFragment owner;

	NdsLoadCallback(NdsListFragment ndsListFragment) {
		this.owner = ndsListFragment;
	}

	@Override
	public void onResult(String result) {
		ArrayList games = owner.parseGames(result);
		owner.addGames(games);
	}
}
