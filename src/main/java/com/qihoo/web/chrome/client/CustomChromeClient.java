package com.qihoo.web.chrome.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's full-screen views over the activity and lets the page pick a file. The activity
 * hides the custom view and answers the file picker (onActivityResult with fileRequestCode).
 */
public class CustomChromeClient extends WebChromeClient {

	private final Activity activity;

	/**
	 * The page's full-screen view while it is shown, otherwise null.
	 */
	public View customView = null;
	private CustomViewCallback customViewCallback = null;

	/**
	 * Takes the picked file, or null when none was picked; the activity clears it once used.
	 */
	public ValueCallback<Uri> fileCallback = null;
	public final int fileRequestCode = 1;

	public CustomChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Only one custom view at a time: a second one is refused at once.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		// Kept so the page can be told when its view is hidden.
		customViewCallback = callback;
		((ViewGroup) activity.getWindow().getDecorView()).addView(view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onHideCustomView() {
		if (customView == null) {
			return;
		}
		((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
		customView = null;
		// The page learns the view is gone only after the view has left the window.
		customViewCallback.onCustomViewHidden();
		customViewCallback = null;
	}

	/**
	 * Opens a file picker; the file the activity gets back goes to the page as a one-item array.
	 */
	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// Adapts the single Uri the activity delivers into the array this API expects; null means
		// nothing was picked.
		fileCallback = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		};
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Any MIME type is accepted; the openable category limits results to content that can be
		// opened as a stream.
		intent.setType("*/*");
		activity.startActivityForResult(intent, fileRequestCode);
		// Returning true commits to answering filePathCallback.
		return true;
	}
}
