/*
 * A Handler tied to the search activity whose handleMessage ignores every message.
 */
package com.solravia.activity;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
    
	final SearchActivity activity;
	
	SearchHandler(SearchActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
