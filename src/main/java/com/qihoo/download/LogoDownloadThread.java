/*
 * Fetches a task's logo to its local path on its own thread and skips the network when that file
 * already exists. A what -1 message carrying the package name is sent only when a logo file exists
 * at the end.
 */
package com.qihoo.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solravia.soft.SoftInfo;
import com.qihoo.common.AppConstants;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LogoDownloadThread extends Thread {
	private SoftInfo task;
	private Handler handler;

	public LogoDownloadThread(SoftInfo task, Handler handler) {
		this.handler = handler;
		this.task = task;
	}

	/**
	 * Sends nothing when the handler is null, the path is null or empty, or the file is missing,
	 * so a failed fetch produces no message at all.
	 */
	protected void notifyLogoReady(String logoFilePath) {
		if (handler != null) {
			Message msg = handler.obtainMessage(-1);
			if (!TextUtils.isEmpty(logoFilePath)) {
				File logoFile = new File(logoFilePath);
				if (logoFile.exists()) {
					msg.obj = task.getPackageName();
					handler.sendMessage(msg);
				}
			}
		}
	}

	public void run() {
		String logoUrl = task.getLogoUrl();
		if (TextUtils.isEmpty(logoUrl)) {
			notifyLogoReady(null);
			return;
		}
		File f = new File(AppConstants.LOGO_DIR);
		if (!f.exists()) {
			f.mkdirs();
		}
		String logoFilePath = task.getLocalLogoPath();
		Log.d( "DownloadLogoThread","logoFilePath = " + logoFilePath );
		File logoFile = new File(logoFilePath);
		if( logoFile.exists() ){
			notifyLogoReady(logoFilePath);
			return;
		}
		try {
			int startPos = 0;
			byte buffer[] = new byte[30 * 1024];
			URL url = new URL(logoUrl);
			HttpURLConnection httpConnection = (HttpURLConnection) url
					.openConnection();
			httpConnection.setConnectTimeout( 5 * 1000);
			httpConnection.setRequestMethod("GET");

			DataInputStream input = new DataInputStream(httpConnection
					.getInputStream());
			// Overwrites any content at the path. A file is only present here after the existence
			// check above failed.
			FileOutputStream outs = new FileOutputStream(logoFile);
			int len;
			
			while ((len = input.read(buffer, startPos, buffer.length)) != -1) {
				outs.write(buffer, startPos, len);
			}
			input.close();
			outs.close();
			// An empty response counts as a failure and falls through to the delete below.
			if ( logoFile.length() > 0) {
				notifyLogoReady(logoFilePath);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A part or empty file is not kept, so the next run fetches the logo again.
		logoFile.delete();
		notifyLogoReady(null);
	}
}
