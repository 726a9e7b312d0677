/*
 * Web page activity that picks one URL from the launching intent's extras, loads it with a loading
 * indicator and locks the back button.
 */
package com.solravia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class SGiftActivity extends WebViewBaseActivity{

	private final String notificationKey = "load_notification_url";
	
	@Override
	protected String getHtmlPath() {
		return "";
	}
	
	/**
	 * Finishes directly instead of calling super.onBackPressed, so the default back handling never
	 * runs.
	 */
	@Override
	public void onBackPressed(){
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 从 Intent 的附加参数中取出要加载的地址
		String url = "";
		// The extras are checked in a fixed order, and the first key present wins even if its
		// value is empty; later keys are then ignored.
		Intent intent = getIntent();
		if(intent != null){
			if(intent.hasExtra("libao_url")){
				url = getIntent().getStringExtra("libao_url");
			}
			else if(intent.hasExtra("libao_gl_url")){
				url = getIntent().getStringExtra("libao_gl_url");
			}
			else if(intent.hasExtra("qhCustomArgs")){
				String qhCustomArgs = intent.getStringExtra("qhCustomArgs");
				Log.d("SGiftActivity", "qhCustomArgs=" + qhCustomArgs);
				if(!TextUtils.isEmpty(qhCustomArgs)){
				    // Only the JSON's "libao_gl_url" field is used. If it is missing or the JSON
				    // fails to parse, url stays empty.
				    try {
                        JSONObject jsonObject = new JSONObject(qhCustomArgs);
                        String glURL = jsonObject.optString("libao_gl_url");
                        if(!TextUtils.isEmpty(glURL)){
                            url = glURL;
                        }
                        else{
                            url = "";
                        }
                    }
                    catch (Exception e) {
                        Log.e("SGiftActivity", "parse exception");
                    }
				}
			}
			else if(intent.hasExtra("bbs_url")){
				url = getIntent().getStringExtra("bbs_url");
			}
			else if(intent.hasExtra("url")){
				url = getIntent().getStringExtra("url");
			}
		}
		
		// An empty url means no page is loaded at all, though the back lock below is still
		// applied.
		if(!TextUtils.isEmpty(url)){
			super.loadUrlWithLoading(url);
		}
		super.lockBackButton(true);//锁定返回按钮
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
