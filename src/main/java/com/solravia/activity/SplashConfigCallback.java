/*
 * Stores the data string of a splash config response in the activity's configData when errno is 0.
 * Empty, failing or unparsable responses leave configData unchanged, and the error is only logged.
 */
package com.solravia.activity;

import android.text.TextUtils;
import android.util.Log;

import com.solravia.activity.callback.ResultCallback;

import org.json.JSONObject;

class SplashConfigCallback implements ResultCallback{
    
	final SplashActivity activity;
	
	SplashConfigCallback(SplashActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.getInt("errno") == 0) {
					activity.configData = json.getString("data");
				}
			} catch (Exception e) {
				Log.i("mytest", "解析出错");
			}
		}
		
	}
	

}
