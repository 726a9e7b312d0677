/*
 * Web view tab that loads a fixed HTTPS page and shows the tab_name_shenqu string as its title;
 * its lifecycle overrides only call through to WebViewBaseActivity.
 */
package com.solravia.activity.tabs;

import android.os.Bundle;

import com.solravia.activity.WebViewBaseActivity;
import com.youxibang.gameemulator.R;

/**
 * 
 * Feature: 主页面WebView Activity
 */
public class HomeWebPageActivity extends WebViewBaseActivity {
	private final String logTag = "HomePageActivity";
	
	@Override
	protected String getHtmlPath() {
        return "https://apps.example/mnq/";
	}

	@Override
	protected String getAppTitle() {
		return getString(R.string.tab_name_shenqu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
