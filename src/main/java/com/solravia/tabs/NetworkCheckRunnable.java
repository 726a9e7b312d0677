/*
 * Posted by loadData with a 100 ms delay; when it runs it calls checkNetworkAndLoad on the
 * fragment.
 */
package com.solravia.tabs;

class NetworkCheckRunnable implements Runnable {

	final BaseGameListFragment owner;

	NetworkCheckRunnable(BaseGameListFragment baseFragment) {
		this.owner = baseFragment;
	}

	@Override
	public void run() {
		owner.checkNetworkAndLoad();
	}
}
