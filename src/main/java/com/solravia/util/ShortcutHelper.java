/*
 * Puts a home-screen shortcut that opens ZhuoMianActivity with a path and a type. createShortcut
 * checks its input and asks shortcutExists whether a launcher already has an entry with that
 * title. If none does, it broadcasts the install-shortcut intent with a copied icon.
 * shortcutExists queries launcher favorites providers in turn and stops at the first match: first
 * the one found by findProviderAuthority through its read permission, then four fixed ones.
 */
package com.solravia.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.solravia.activity.ZhuoMianActivity;

import java.util.List;

public class ShortcutHelper {

	/**
	 * Scans the providers of every installed package and returns the first authority whose read or
	 * write permission equals the given string; null input or no match gives null.
	 */
	public static String findProviderAuthority(Context c, String permission) {
		if (permission != null && c != null) {
			List<PackageInfo> packinfos = c.getPackageManager()
					.getInstalledPackages(PackageManager.GET_PROVIDERS);
			if (packinfos != null) {
				for (PackageInfo pi : packinfos) {
					ProviderInfo[] pis = pi.providers;
					if (pis != null) {
						for (ProviderInfo p : pis) {
							if (permission.equals(p.readPermission)) {
								return p.authority;
							}
							if (permission.equals(p.writePermission)) {
								return p.authority;
							}
						}
					}
				}
			}
		}
		return null;
	}

	public static void createShortcut(Context context, String name,
			Bitmap bitmap, String path, String type) {
		if (context == null || TextUtils.isEmpty(path)
				|| TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
			AppUtils.showToast(context, "发送桌面失败...");
			return;
		}
		// Contexts that are not an Activity get the same failure toast as bad input.
		if (!(context instanceof Activity)) {
			AppUtils.showToast(context, "发送桌面失败...");
			return;
		}
		if (shortcutExists(context, name)) {
			return;
		}

		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra("android.intent.extra.shortcut.NAME", name);
		// The duplicate extra set to false asks the launcher not to add a second shortcut with
		// this name.
		intent.putExtra("duplicate", false);
		Bitmap icon = null;
		try {
			// The passed bitmap is recycled after resizing, so callers must not use it afterwards.
			// The resized copy goes through a Parcel to produce the icon. A null bitmap or any
			// other exception is caught, and the shortcut is then sent without an icon.
			Bitmap resize = AppUtils.resizeBitmap(bitmap);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			Parcel p = Parcel.obtain();
			resize.writeToParcel(p, 0);
			p.setDataPosition(0);
			icon = Bitmap.CREATOR.createFromParcel(p);
			p.recycle();
		} catch (Exception e) {
			Log.i("mytest", "图片转换出错");
		}
		if (icon != null) {
			intent.putExtra("android.intent.extra.shortcut.ICON", icon);
		}

		// The shortcut starts ZhuoMianActivity with the path and type as extras.
		Intent launchIntent = new Intent();
		launchIntent.putExtra("path", path);
		launchIntent.putExtra("type", type);
		launchIntent.setClass(context, ZhuoMianActivity.class);
		intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);

		context.sendBroadcast(intent);
	}

	/**
	 * Returns false for a null context or an empty name, and also when every query fails or finds
	 * no row with that title; each provider's exception is swallowed so the next URI is tried.
	 */
	public static boolean shortcutExists(Context context, String name) {
		boolean exists = false;
		if (context == null || TextUtils.isEmpty(name)) {
			return exists;
		}
		String authority = findProviderAuthority(context,
				"com.android.launcher.permission.READ_SETTINGS");
		ContentResolver resolver = context.getContentResolver();
		String[] uris = new String[] { "content://" + authority
				+ "/favorites?notify=true",
				"content://com.android.laucher2.settings/favorites?notify=true",
				"content://com.android.laucher.settings/favorites?notify=true",
				"content://com.htc.launcher.settings/favorites?notify=true",
				"content://com.sec.android.app.twlauncher.settings/favorites?notify=true" };

		for (String url : uris) {
			try {
				Cursor localCursor = resolver.query(Uri.parse(url),
						null, "title=?",
						new String[] { name }, null);
				// A match closes the cursor and ends the loop; otherwise the cursor is closed and
				// the next URI is tried.
				if (localCursor != null && localCursor.moveToFirst()) {
					exists = true;
					localCursor.close();
					localCursor = null;
					break;
				}
				if (localCursor != null) {
					localCursor.close();
				}
			} catch (Exception e) {
			}
		}
		return exists;
	}
}
