/*
 * Web view client that reports page progress to the activity and routes link clicks. A received
 * error sets loadFailed and page state 3. onPageFinished sets state 2 only while loadFailed is
 * false, so a failed load is not marked done by its own finish callback. Every link click is
 * handled in the app instead of by the web view.
 */
package com.solravia.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;

import com.qihoo.common.AppConstants;
import com.qihoo.gamehome.ui.safawebview.SafeWebViewClient;
import com.solravia.util.AppUtils;

class WebPageClient extends SafeWebViewClient {
	final WebViewBaseActivity activity;
	
	WebPageClient(WebViewBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon){
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	if (!activity.loadFailed) {
    		Log.d("WebViewBaseActivity", "[refreshView(ON_PAGE_END)]" + url);
    		activity.setPageState(2);
		}
    	super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
    	activity.loadFailed = true;
    	Log.d("WebViewBaseActivity", "[onReceivedError]" + failingUrl);
    	activity.setPageState(3);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	if (url != null & url.contains("gl://")) {
			String surl = url.replace("gl://", "http://api.appmarket.example/redirect/down?pname=") + "&from=gonglue&subfrom=" + AppUtils.getSubFrom();
			activity.startDownload(activity, surl, AppConstants.DEFAULT_SOURCE);
		}else {
			Log.d("WebViewBaseActivity", "[shouldOverrideUrlLoading]" + url);
			activity.loadUrlWithLoading(url);
		}
		// Returning true stops the web view from loading the url itself; loading happens only
		// through loadUrlWithLoading or startDownload above.
		return true;
    }
}
