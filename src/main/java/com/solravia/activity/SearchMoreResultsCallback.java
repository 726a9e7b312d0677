package com.solravia.activity;

import android.text.TextUtils;
import android.util.Log;

import com.solravia.activity.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the next page of results the same way as search results, reusing parseResult and refreshList.
 */
class SearchMoreResultsCallback implements ResultCallback{

	final SearchActivity activity;
	
	SearchMoreResultsCallback(SearchActivity activity){
		this.activity =activity;
	}
	
	@Override
	public void onResult(String result) {
		// Hidden first, so the indicator goes away even on an empty, failing or unparsable reply.
		activity.stateHelper.hideLoading();
		if (!TextUtils.isEmpty(result)) {

			try {
				JSONObject jo = new JSONObject(result);
				// A missing errno reads as 0 through optInt and is treated as success.
				if (jo.optInt("errno") == 0) {
					activity.parseResult(result);
					activity.refreshList();
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged; the list keeps the rows it already has.
				Log.i("mytest", "JSON解析出错");
			}
		}
		
	}

}
