/*
 * Passes a click to the detail activity's onBackPressed, so the button acts like the system back
 * key.
 */
package com.solravia.activity;

import android.view.View;

class GameDetailBackClickListener implements View.OnClickListener{

	final GameDetailActivity activity;

	GameDetailBackClickListener(GameDetailActivity activity){
		this.activity =activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
