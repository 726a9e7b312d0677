/*
 * Runnable that makes the HomePageActivity given at construction reload its remote data.
 */
package com.solravia.activity.tabs;

class HomeRefreshRunnable implements Runnable {
	final HomePageActivity activity;

	HomeRefreshRunnable(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.loadRemoteData();
	}
}
