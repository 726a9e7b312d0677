/*
 * Handles web view download requests. An empty url is ignored, a url on the app-market CDN host is
 * rewritten into a redirect download link and passed to activity.startDownload, and any other url
 * is handed to an ACTION_VIEW intent.
 */
package com.solravia.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.qihoo.common.AppConstants;

class WebDownloadListener implements DownloadListener{
	final WebViewBaseActivity activity;
	
	WebDownloadListener(WebViewBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype,
			long contentLength) {
		if(TextUtils.isEmpty(url)){
			return;
		}
		
		if(url.contains("cdn.appmarket.example")){
			// 跳转到应用商店下载
			String[] urlSplits = url.split("/");
			String name = urlSplits[urlSplits.length - 1];
			String[] fileSplits = name.split("_");
			String surl = "http://api.appmarket.example/redirect/down?pname=" + fileSplits[0] + "&from=gonglue&subfrom=push";
			activity.startDownload(activity, surl, AppConstants.DEFAULT_SOURCE);
		}
		else{
			Uri uri = Uri.parse(url);
			Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
	}
}
