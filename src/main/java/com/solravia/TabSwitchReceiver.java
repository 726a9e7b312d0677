/*
 * Receives the tab-switch broadcasts that MainActivity registers for and selects the second or
 * fourth tab in its tabHost.
 */
package com.solravia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabSwitchReceiver extends BroadcastReceiver {

	final MainActivity activity;

	TabSwitchReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() == null)
			return;

		// For the second tab it also forwards the page_index string extra in a new
		// category_list_action broadcast; the extra is null if the sender set none.
		if (intent.getAction() != null
				&& intent.getAction().equals(
						"change_to_second_tab_action")) {
			activity.tabHost.setCurrentTab(1);
			Intent itCategoryList = new Intent(
					"category_list_action");
			itCategoryList.putExtra("page_index", intent
					.getStringExtra("page_index"));
			activity.sendBroadcast(itCategoryList);
		} else if ("change_to_fourth_tab_action".equals(intent
				.getAction())) {
			activity.tabHost.setCurrentTab(3);
		}
	}
}
