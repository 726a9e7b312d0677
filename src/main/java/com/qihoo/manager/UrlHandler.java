package com.qihoo.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.common.AppConstants;

/**
 * Hands URLs on to other apps: to the given store app when it is installed, otherwise to whatever
 * app views the URL.
 */
public class UrlHandler {

	private static UrlHandler instance;

	public static synchronized UrlHandler getInstance() {
		if (instance == null) {
			instance = new UrlHandler();
		}
		return instance;
	}

	public void handleUrl(Activity activity, String url, String pkg) {
		openUrl(activity, url, pkg, null);
	}

	/**
	 * A market download URL goes to the store app, with the source it came from.
	 */
	public void download(Context context, String url, String source) {
		openUrl(context, url, AppConstants.APPSTORE_PACKAGE, source);
	}

	private void openUrl(Context context, String url, String pkg, String source) {
		// A null context or an empty URL does nothing.
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an activity requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (source != null) {
			intent.putExtra("source", source);
		}
		// The package is targeted only when it is installed with a launch entry. Otherwise any app
		// that views the URL takes it.
		if (!TextUtils.isEmpty(pkg) && context.getPackageManager().getLaunchIntentForPackage(pkg) != null) {
			intent.setPackage(pkg);
			try {
				context.startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				// the store app does not view this URL: any other app may
				intent.setPackage(null);
			}
		}
		try {
			// When no app views the URL, the request is dropped after the trace is printed.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
