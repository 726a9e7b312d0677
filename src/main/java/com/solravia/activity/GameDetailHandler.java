/*
 * Handler bound to the activity that ignores every message; it exists only to post delayed
 * Runnables.
 */
package com.solravia.activity;

import android.os.Handler;
import android.os.Message;

class GameDetailHandler extends Handler{
	final GameDetailActivity activity;
	GameDetailHandler(GameDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
	}
	
}
