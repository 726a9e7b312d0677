/*
 * A focus listener tied to the search activity; its onFocusChange ignores every change.
 */
package com.solravia.activity;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener{

	final SearchActivity activity;
	
	SearchFocusListener(SearchActivity activity){
		this.activity =activity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

}
