/*
 * Handles the list's load-more request: it loads from the current offset while hasMore is set, and
 * otherwise shows the end footer again.
 */
package com.solravia.tabs;

import com.solravia.MyView.OnRefreshListener;

class RefreshListener implements OnRefreshListener {

	final BaseGameListFragment owner;

	RefreshListener(BaseGameListFragment baseFragment) {
		this.owner = baseFragment;
	}

	@Override
	public void onRefresh() {
		if (owner.hasMore) {
			owner.loadNextPage();
		} else {
			owner.showListEnd();
		}
	}
}
