/*
 * No-data button action for the download manager: it broadcasts change_to_second_tab_action with
 * page_index NDS to whatever listens for that tab switch.
 */
package com.solravia.activity.tabs;

import android.content.Intent;
import android.view.View;

class NdsTabClickListener implements View.OnClickListener{
	final DMActivity activity;
    NdsTabClickListener(DMActivity activity){
    	super();
    	this.activity=activity;
    }
    
	@Override
	public void onClick(View v) {
        Intent intent = new Intent("change_to_second_tab_action");
        intent.putExtra("page_index", "NDS");
        activity.sendBroadcast(intent);
	}

}
