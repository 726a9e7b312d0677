/*
 * Hides loading, then on errno 0 has the activity parse the raw response and refresh its list.
 */
package com.solravia.activity;

import android.text.TextUtils;
import android.util.Log;

import com.solravia.activity.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SearchResultCallback implements ResultCallback{

	final SearchActivity activity;
	
	SearchResultCallback(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(String result) {
		activity.stateHelper.hideLoading();
		if (!TextUtils.isEmpty(result)) {

			try {
				JSONObject jo = new JSONObject(result);
				// optInt returns 0 when errno is missing, so a response without it is still
				// parsed.
				if (jo.optInt("errno") == 0) {
					activity.parseResult(result);
					activity.refreshList();
				}
			} catch (JSONException e) {
				Log.i("mytest", "JSON解析出错");
			}
		}
	}

}
