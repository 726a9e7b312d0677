/*
 * Turns a category_list_action broadcast into a page change on the category activity's view pager,
 * chosen by the page_index string extra.
 */
package com.solravia.activity.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class  CategoryListReceiver extends BroadcastReceiver{
	final CategoryActivity activity;
    CategoryListReceiver(CategoryActivity activity){
    	super();
    	this.activity=activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        if (intent != null
                && intent.getAction() != null) {

            // GBA selects page 1 and FC selects page 2. Any other value, including a missing
            // extra, falls back to page 0.
            if ("category_list_action".equals(intent.getAction())) {
                String index = intent.getStringExtra("page_index");
                if("GBA".equals(index)){
                	activity.viewPager.setCurrentItem(1);
                }else if("FC".equals(index)){
                	activity.viewPager.setCurrentItem(2);
                }else{
                	activity.viewPager.setCurrentItem(0);
                }
            }
        }		
	}
}
