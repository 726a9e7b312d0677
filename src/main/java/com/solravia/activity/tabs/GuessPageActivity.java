/*
 * Web view screen that takes its page address from a string resource and shows the same title
 * string as CategoryActivity.
 */
package com.solravia.activity.tabs;

import com.solravia.activity.WebViewBaseActivity;
import com.youxibang.gameemulator.R;

/**
 * 猜你喜欢
 */
public class GuessPageActivity extends WebViewBaseActivity{

	@Override
	protected String getHtmlPath() {
        return getResources().getString(R.string.html_guess_ori_path);
	}

	@Override
	protected String getAppTitle() {
        return getResources().getString(R.string.tab_name_fenlei);
	}
}
