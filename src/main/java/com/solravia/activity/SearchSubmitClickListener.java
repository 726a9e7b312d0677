/*
 * Saves the search box text as the keyword, then searches with it.
 */
package com.solravia.activity;

import android.view.View;

class SearchSubmitClickListener implements View.OnClickListener{
    
	final SearchActivity activity;
	
	SearchSubmitClickListener(SearchActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// Concatenating with "" turns the Editable into a String.
		activity.keyword = "" + activity.searchEdit.getText();
		activity.search(activity.keyword);
	}

}
