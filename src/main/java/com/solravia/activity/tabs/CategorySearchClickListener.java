/*
 * Click listener for the category screen's search button; each click passes the activity to
 * AppUtils.openSearch.
 */
package com.solravia.activity.tabs;

import android.view.View;

import com.solravia.util.AppUtils;

class  CategorySearchClickListener implements View.OnClickListener{
	final CategoryActivity activity;
    CategorySearchClickListener(CategoryActivity activity){
    	super();
    	this.activity=activity;
    }
    
	@Override
	public void onClick(View v) {
        AppUtils.openSearch(activity);
	}	
}
