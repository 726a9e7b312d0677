/*
 * Launch target for desktop shortcuts: it reads the "path" and "type" extras, starts the game
 * through AppUtils.launchGame and finishes. If either extra is missing or empty, it shows a toast
 * and does not finish, staying open with no content view.
 */
package com.solravia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solravia.util.AppUtils;

/**
 * 通过桌面快捷方式启动游戏
 *
 */
public class ZhuoMianActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			String path = intent.getStringExtra("path");
			String type = intent.getStringExtra("type");
			if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(type)) {
				Log.i("shortcut", "type[" + type + "] path[" + path + "]");
				AppUtils.launchGame(this, path, type);
				finish();
			} else {
				AppUtils.showToast(this, "启动游戏失败...");
			}
		}
	}
}
