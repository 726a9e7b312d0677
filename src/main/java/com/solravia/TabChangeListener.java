/*
 * Tab change listener that MainActivity registers on its TabHost; it takes no action when the tab
 * changes.
 */
package com.solravia;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {

	final MainActivity activity;

	TabChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
	}

}
