/*
 * On click, the MyGameActivity given at construction sends a change_to_second_tab_action broadcast
 * whose page_index extra is "NDS".
 */
package com.solravia.activity.tabs;

import android.content.Intent;
import android.view.View;

class MyGameNdsTabClickListener implements View.OnClickListener {
	final MyGameActivity activity;

	MyGameNdsTabClickListener(MyGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent("change_to_second_tab_action");
		intent.putExtra("page_index", "NDS");
		this.activity.sendBroadcast(intent);
	}
}
