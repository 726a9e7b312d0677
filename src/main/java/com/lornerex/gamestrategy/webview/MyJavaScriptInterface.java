/*
 * Exposes a set of methods that take a Context at construction and let a caller copy text, read
 * the app's version code and a device id, check network state and whether one fixed package is
 * installed, open a URL in SGiftActivity, switch the main screen's tab by broadcast, and show
 * toasts. Most methods first check mContext for null and return an empty or false result. Delayed
 * toasts are posted on a Handler created on the constructing thread's looper and run by
 * ToastRunnable, which reads mContext back from this object.
 */
package com.lornerex.gamestrategy.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.solravia.activity.SGiftActivity;
import com.solravia.util.AppUtils;
import com.qihoo.gamehome.util.DeviceIdUtil;

public class MyJavaScriptInterface {

	/**
	 * Package-visible so ToastRunnable can read it when a delayed toast fires.
	 */
	Context mContext = null;
	private PackageInfo packageInfo = null;
	private Handler mHandler = new Handler();

	public MyJavaScriptInterface(Context context) {
		mContext = context;
	}

	@SuppressLint("NewApi")
	public void copyToClipboard(String string) {
		if (mContext == null || TextUtils.isEmpty(string))
			return;

		ClipboardManager clipboard = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is dropped before the text reaches the clipboard.
		clipboard.setText(string.trim());
	}

	public String getInterfaceName() {
		return "GameStrategy_PackageInfo";
	}
	
	public String getInterfaceVersion() {
		if(mContext == null)
			return "";
		
		String v = "";
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			// The version code is returned as decimal text, e.g. 42 becomes "42"; on any lookup
			// failure v stays "".
			v = Integer.toString(info.versionCode);
		} catch (Exception e) {
		}
		
		return v;
	}

	public String getUniqueNo() {
		if (mContext == null)
			return "";

		return DeviceIdUtil.getDeviceId(mContext);
	}

	/**
	 * Looks the package up by name with flags 0 and stores the result in the packageInfo field;
	 * NameNotFoundException leaves it null, so the answer is false.
	 */
	public boolean hasInstalled() {
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					"com.qihoo.appstore", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}

		if (packageInfo == null)
			return false;
		else
			return true;

	}

	public boolean isNetworkAvailable() {
		if (mContext == null)
			return false;

		return AppUtils.isNetworkAvailable(mContext);
	}

	public void openAd() {
	}

	public void openUrlOnNewWindow(String url) {
		if (mContext == null || TextUtils.isEmpty(url))
			return;

		Intent intent = new Intent(mContext, SGiftActivity.class);

		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
		// flag is added only in that case.
		if (!(mContext instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// SGiftActivity receives the URL under the "libao_gl_url" extra.
		intent.putExtra("libao_gl_url", url);
		mContext.startActivity(intent);
	}

	public void showGameDownloadTab() {
		if (mContext == null)
			return;

		// MainActivity's TabSwitchReceiver listens for this action and selects the second tab.
		Intent i = new Intent("change_to_second_tab_action");
		mContext.sendBroadcast(i);
	}

	public void showMessage(String message) {
		if (mContext == null || TextUtils.isEmpty(message))
			return;

		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	public void showMessageEx(String msg, String longToast, String ms) {
		if (mContext == null || TextUtils.isEmpty(msg))
			return;

		// Any letter case of "true" selects a long toast; other text, e.g. "yes", gives a short
		// one. longToast must not be null.
		boolean isLong = 0 == longToast.compareToIgnoreCase("true");
		// ms is the delay in milliseconds and must parse as a long, or NumberFormatException is
		// thrown; "1500" shows the toast 1.5 seconds later.
		long msec = Long.parseLong(ms);
		mHandler.postDelayed(new ToastRunnable(this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT), msec);
	}
}
