/*
 * Empties the search box and then clears the shown results on the search activity.
 */
package com.solravia.activity;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener{

	
	final SearchActivity activity;
	
	SearchClearClickListener(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
		activity.clearResults();
	}

}
