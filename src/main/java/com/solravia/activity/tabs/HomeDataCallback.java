package com.solravia.activity.tabs;

import android.text.TextUtils;
import android.util.Log;

import com.solravia.activity.callback.ResultCallback;

import org.json.JSONObject;

class HomeDataCallback implements ResultCallback {
	final HomePageActivity activity;

	HomeDataCallback(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String response) {
		// Loading is hidden first, so it also ends on an empty response, on a nonzero errno or on
		// a parse failure; a parse failure shows the retry button.
		this.activity.stateView.hideLoading();
		if (!TextUtils.isEmpty(response))
			try {
				JSONObject json = new JSONObject(response);
				// Only errno 0 parses and binds; any other value leaves the current view as it is.
				if (json.getInt("errno") == 0) {
					activity.parseHomeData(json.getJSONObject("data"));
					activity.bindData();
				}
			} catch (Exception e) {
				Log.i("mytest", "解析出错");
				this.activity.stateView.showRetry();
			}
	}
}
