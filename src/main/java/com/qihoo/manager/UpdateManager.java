package com.qihoo.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.solravia.activity.callback.ResultCallback;
import com.solravia.activity.request.PlainPostTask;
import com.solravia.util.AppUtils;
import com.youxibang.gameemulator.R;

import org.json.JSONObject;

/**
 * Asks the API host for the latest app version, keeps what it answered, and offers a newer
 * version for download.
 */
public class UpdateManager {

	private static final String UPDATE_URL = "http://api.emulator.example/api/getVersion/";
	private static final String PREFS_NAME = "update_info";
	private static final String KEY_MIN_VERSION = "min_version";
	private static final String KEY_LAST_VERSION = "version_code";
	private static final String KEY_VERSION_NAME = "version_name";
	private static final String KEY_DOWNLOAD_URL = "download_url";
	private static final String KEY_DESCRIPTION = "description";

	private static UpdateManager instance;

	private final Context context;

	private UpdateManager(Context context) {
		// The application context is kept because this singleton outlives any activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; contexts passed in later calls are ignored.
	 */
	public static synchronized UpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateManager(context);
		}
		return instance;
	}

	/**
	 * The lowest version still allowed, as last answered by the host; -1 when never answered.
	 */
	public static int getMinVersion(Context context) {
		// Also -1 when the last answer carried no min_version.
		return getPrefs(context).getInt(KEY_MIN_VERSION, -1);
	}

	/**
	 * The latest version, as last answered by the host; -1 when never answered.
	 */
	public static int getLastVersion(Context context) {
		return getPrefs(context).getInt(KEY_LAST_VERSION, -1);
	}

	/**
	 * The latest version is also the lowest allowed: asks the host again and, when it is newer
	 * than this app, the update can only be accepted or the activity closed.
	 */
	public void forceUpdate(Activity activity) {
		checkUpdate(activity, false, true);
	}

	/**
	 * Offers the known latest version when it is newer than this app; otherwise asks the host
	 * quietly, which offers a newer version if there is one.
	 */
	public static void handleNewVersion(Activity activity, int lastVersion) {
		if (lastVersion > getVersionCode(activity)) {
			showUpdateDialog(activity, false);
		} else {
			getInstance(activity).checkUpdate(activity, false, false);
		}
	}

	/**
	 * Asks the host for the latest version. showResult: also tell the user when there is no newer
	 * version or the request failed. force: a newer version must be taken.
	 */
	public void checkUpdate(final Activity activity, final boolean showResult, final boolean force) {
		new PlainPostTask(context, new ResultCallback() {
			@Override
			public void onResult(String result) {
				// A failed or malformed answer leaves the previously stored version info
				// untouched.
				if (!saveVersionInfo(result)) {
					if (showResult) {
						AppUtils.showToast(context, R.string.toast_network_error);
					}
					return;
				}
				// The answer arrives asynchronously, and a dialog cannot be shown on an activity
				// whose window is going away.
				if (activity.isFinishing()) {
					return;
				}
				// This compares the just-stored answer with the installed version; for example,
				// stored 12 against installed 11 offers the update.
				if (getLastVersion(context) > getVersionCode(context)) {
					showUpdateDialog(activity, force);
				} else if (showResult) {
					AppUtils.showToast(context, "当前已是最新版本");
				}
			}
		}).execute(new String[] { UPDATE_URL });
	}

	/**
	 * Keeps the host's answer; false when there is none or it is not a valid answer.
	 */
	private boolean saveVersionInfo(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(result);
			// Any errno other than 0 counts as a refusal, and nothing is stored.
			if (json.getInt("errno") != 0) {
				return false;
			}
			JSONObject data = json.getJSONObject("data");
			// version_code is required. The other fields fall back to -1 or "". Because getInt
			// throws before commit, a missing version_code stores nothing. commit writes
			// synchronously, so the dialog reads the new values.
			getPrefs(context).edit()
					.putInt(KEY_LAST_VERSION, data.getInt("version_code"))
					.putInt(KEY_MIN_VERSION, data.optInt("min_version", -1))
					.putString(KEY_VERSION_NAME, data.optString("version_name"))
					.putString(KEY_DOWNLOAD_URL, data.optString("download_url"))
					.putString(KEY_DESCRIPTION, data.optString("description"))
					.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Accepting opens the download URL; declining a forced update closes the activity.
	 */
	private static void showUpdateDialog(final Activity activity, final boolean force) {
		SharedPreferences prefs = getPrefs(activity);
		final String url = prefs.getString(KEY_DOWNLOAD_URL, "");
		// When forced, the dialog is not cancellable, so back cannot dismiss it and only the
		// buttons close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + prefs.getString(KEY_VERSION_NAME, ""))
				.setMessage(prefs.getString(KEY_DESCRIPTION, ""))
				.setCancelable(!force)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty stored URL opens nothing; a forced update still closes the
						// activity.
						if (!TextUtils.isEmpty(url)) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
						if (force) {
							activity.finish();
						}
					}
				})
				.setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (force) {
							activity.finish();
						}
					}
				});
		builder.show();
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Returns 0 when package info cannot be read, so any stored version above 0 counts as
			// newer.
			return 0;
		}
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
