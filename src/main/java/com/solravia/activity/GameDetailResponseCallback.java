/*
 * Handles the game detail response: an errno of 0 turns the data object into the activity's
 * softInfo, splits its screenshot field into picUrls and binds the screen.
 */
package com.solravia.activity;

import android.text.TextUtils;
import android.util.Log;

import com.solravia.activity.callback.ResultCallback;
import com.solravia.soft.SoftInfo;

import org.json.JSONException;
import org.json.JSONObject;

class GameDetailResponseCallback implements ResultCallback{
	
	final GameDetailActivity activity;
	
    GameDetailResponseCallback(GameDetailActivity activity){
    	this.activity =activity;
    }

	@Override
	public void onResult(String result) {
		// The loading view is dismissed on every result, including empty or unparsable ones; an
		// unparsable one shows the retry button.
		activity.stateHelper.hideLoading();
		
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// getInt throws when errno is missing, which leads to the retry button. A non-zero
				// errno leaves loading hidden and binds nothing.
				if (json.getInt("errno") == 0) {
					JSONObject data = json.getJSONObject("data");
					activity.softInfo = SoftInfo.fromJson(data);
					if (activity.softInfo != null) {
						String screenshot = activity.softInfo.getScreenshot();
						if (!TextUtils.isEmpty(screenshot)) {
							String[] screenshotUrls = screenshot.split(";");
							// URLs are appended without clearing picUrls first. split drops
							// trailing empty entries, so "a.png;b.png;" gives two URLs.
							for(String item: screenshotUrls){
								activity.picUrls.add(item);
							}
						}
						activity.bindGameInfo();
					}
				}
			} catch (JSONException e) {
				Log.i("mytest", "json解析错误:" + e.toString());
				activity.stateHelper.showRetry();
			}
		}
		
	}

}
