/*
 * Passes the search screen's back button click to the activity's onBackPressed.
 */
package com.solravia.activity;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener{
    
	final SearchActivity activity;
	
	SearchBackClickListener(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
