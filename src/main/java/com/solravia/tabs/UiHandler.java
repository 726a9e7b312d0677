/*
 * Handler for the fragment's delayed network check; it ignores messages, so only posted runnables
 * do work.
 */
package com.solravia.tabs;

import android.os.Handler;
import android.os.Message;

class UiHandler extends Handler {

	final BaseGameListFragment owner;

	UiHandler(BaseGameListFragment baseFragment) {
		super();
		this.owner = baseFragment;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
