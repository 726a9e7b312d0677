package com.solravia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.garletia.browser.retroactivity.RetroActivityPast;
import com.qihoo.common.AppConstants;
import com.qihoo.download.DownloadService;
import com.solravia.activity.GameDetailActivity;
import com.solravia.activity.SGiftActivity;
import com.solravia.activity.SearchActivity;
import com.solravia.soft.SoftInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Static helpers for navigation, download service requests, formatting and preferences. Every
 * activity start goes through startActivity below, which adds NEW_TASK when the context is not an
 * Activity.
 */
public class AppUtils {

	private static final String PREFS_NAME = "app_config";
	private static final String KEY_HOME_DATA = "home_data";
	private static final String KEY_VIEW_WIDTH = "view_width";
	private static final String KEY_PAGE_POSITION = "page_position";

	/** DownloadService's OPERATION_INIT: resume the task a restart interrupted. */
	private static final int OPERATION_INIT = 1;

	private static Context appContext;

	public static void init(Context context) {
		// Keeps the application context rather than the one passed in, so this static field never
		// holds an activity.
		appContext = context.getApplicationContext();
	}

	/**
	 * Called when the main screen is created; lets the download service resume a download that
	 * was running when the app last stopped.
	 */
	public static void onMainCreate(Activity activity) {
		Intent intent = new Intent(activity, DownloadService.class);
		intent.putExtra("op", OPERATION_INIT);
		activity.startService(intent);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null; that is reported as no network.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Bytes as megabytes with up to two decimals, so 1572864 gives "1.5M".
	 */
	public static String formatSize(long size) {
		return formatSize((float) size);
	}

	public static String formatSize(float size) {
		DecimalFormat df = new DecimalFormat("#.##");
		// "#.##" drops trailing zeros: 1048576 gives "1M", 1572864 "1.5M", 1100000 "1.05M". The
		// decimal separator follows the default locale, so some locales show "1,5M".
		return df.format(size / 1024.0F / 1024.0F) + "M";
	}

	/**
	 * A size in bytes, shown as formatSize shows it.
	 */
	public static String formatNumber(long size) {
		return formatSize(size);
	}

	/**
	 * A count: 10000 and more in units of ten thousand ("123456" gives "12.3万"); smaller or
	 * non-numeric values as they are.
	 */
	public static String formatNumber(String count) {
		try {
			// trim allows surrounding spaces. A null count throws here, is caught, and comes back
			// as null.
			long n = Long.parseLong(count.trim());
			if (n >= 10000) {
				// 123456 / 10000.0 = 12.3456, which "#.#" shows as "12.3". Exactly 10000 gives
				// "1万" and 15000 gives "1.5万".
				return new DecimalFormat("#.#").format(n / 10000.0) + "万";
			}
		} catch (Exception e) {
		}
		// Non-numbers, negatives and values below 10000 come back exactly as passed, untrimmed.
		return count;
	}

	/**
	 * The folder a game's file is downloaded to: one folder per platform under the app's folder,
	 * ending with a separator.
	 */
	public static String getDownloadDir(SoftInfo info) {
		String platform = info.getPlatform();
		// A null or empty platform goes to the "other" folder.
		if (TextUtils.isEmpty(platform)) {
			platform = "other";
		}
		// The platform's case is kept, so "NDS" gives ROOT_DIR + "download/NDS/".
		return AppConstants.ROOT_DIR + "download" + File.separator + platform + File.separator;
	}

	/**
	 * Free bytes on the external storage the downloads go to.
	 */
	public static long getAvailableSpace() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static boolean isLocalUrl(String url) {
		// Only a case-sensitive "file:" prefix counts. "FILE:" and null are not local.
		return url != null && url.startsWith("file:");
	}

	public static boolean isNewApi() {
		// HONEYCOMB is API level 11.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * The "subfrom" value of market links: this app's package name.
	 */
	public static String getSubFrom() {
		// Empty until init() has run.
		return appContext != null ? appContext.getPackageName() : "";
	}

	/**
	 * Caches the index page data the splash loaded; the home tab reads it back.
	 */
	public static void handleConfig(Context context, String data) {
		// Empty or null data leaves the previous cache in place.
		if (!TextUtils.isEmpty(data)) {
			// commit() writes synchronously on the calling thread.
			getPrefs(context).edit().putString(KEY_HOME_DATA, data).commit();
		}
	}

	public static String getCachedHomeData(Context context) {
		// An empty string when nothing has been cached.
		return getPrefs(context).getString(KEY_HOME_DATA, "");
	}

	/**
	 * Sends the game and the operation code to the download service.
	 */
	public static void requestDownload(Context context, SoftInfo info, int op) {
		// A null info sends nothing.
		if (info != null) {
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("appInfo", info);
			intent.putExtra("op", op);
			// op is passed on as given. Callers here send 11, 12 and 13, and ConfirmDeleteListener
			// sends 15 directly.
			context.startService(intent);
		}
	}

	public static void openSearch(Context context) {
		startActivity(context, new Intent(context, SearchActivity.class));
	}

	public static void openGameDetail(Context context, String id) {
		Intent intent = new Intent(context, GameDetailActivity.class);
		intent.putExtra("id", id);
		startActivity(context, intent);
	}

	public static void openWebPage(Context context, String url) {
		Intent intent = new Intent(context, SGiftActivity.class);
		intent.putExtra("url", url);
		startActivity(context, intent);
	}

	public static void openApp(Context context, String packageName) {
		// getLaunchIntentForPackage gives null when the package is not installed or has no
		// launcher activity, and nothing starts then.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			startActivity(context, intent);
		}
	}

	public static void launchGame(Context context, SoftInfo info, String path, String type) {
		// info is not used; only the path and platform reach the emulator.
		launchGame(context, path, type);
	}

	/**
	 * Starts the emulator on the game file: "ROM" is the file's path, "LIBRETRO" the core for its
	 * platform ("nds_libretro", "gba_libretro", "fc_libretro"), "PLATFORM" the platform as given.
	 */
	public static void launchGame(Context context, String path, String type) {
		Intent intent = new Intent(context, RetroActivityPast.class);
		intent.putExtra("ROM", path);
		// type must not be null. "NDS" gives "nds_libretro". Locale.US keeps lowercasing stable in
		// locales such as Turkish, where "I" does not become "i".
		intent.putExtra("LIBRETRO", type.toLowerCase(Locale.US) + "_libretro");
		// PLATFORM keeps the case the caller passed.
		intent.putExtra("PLATFORM", type);
		startActivity(context, intent);
	}

	/**
	 * For a finished download: an app is handed to the package installer, a game is launched.
	 */
	public static void launchOrInstall(Context context, SoftInfo info) {
		// Only an exact "apk" goes to the package installer; every other platform goes to
		// launchGame.
		if ("apk".equals(info.getPlatform())) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(info.getFilePath())),
					"application/vnd.android.package-archive");
			startActivity(context, intent);
		} else {
			launchGame(context, info, info.getFilePath(), info.getPlatform());
		}
	}

	/**
	 * Scales a bitmap to the launcher icon size.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap) {
		// The system launcher icon size in pixels for this screen's density.
		int size = Resources.getSystem().getDimensionPixelSize(android.R.dimen.app_icon_size);
		// Always square, so the aspect ratio is not kept; filter true smooths the scaling.
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void saveViewWidth(Context context, int width) {
		getPrefs(context).edit().putInt(KEY_VIEW_WIDTH, width).commit();
	}

	public static int getSavedViewWidth(Context context) {
		// 0 when no width has been saved.
		return getPrefs(context).getInt(KEY_VIEW_WIDTH, 0);
	}

	public static void savePagePosition(Context context, int position) {
		getPrefs(context).edit().putInt(KEY_PAGE_POSITION, position).commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		// All keys share the private "app_config" file.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void startActivity(Context context, Intent intent) {
		// A non-Activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK to
		// start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
