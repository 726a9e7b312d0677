/*
 * A Runnable that calls requestGameDetail on the activity each time it runs.
 */
package com.solravia.activity;

class GameDetailRefreshTask implements Runnable {

	final GameDetailActivity activity;

	GameDetailRefreshTask(GameDetailActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
		activity.requestGameDetail();
	}

}
