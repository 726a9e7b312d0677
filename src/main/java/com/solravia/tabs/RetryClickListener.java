/*
 * Retry button handler: reruns loadData, which shows loading and checks the network again after
 * 100 ms.
 */
package com.solravia.tabs;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final BaseGameListFragment owner;

	RetryClickListener(BaseGameListFragment baseFragment) {
		this.owner = baseFragment;
	}

	@Override
	public void onClick(View v) {
		owner.loadData();
	}
}
