/*
 * Downloads an APK in the background into a temporary file, resuming from the file's current
 * length with an HTTP Range request, and renames it to the final path once SoftInfo accepts its
 * length as the APK size. A failed pass is retried up to five times, with a pause that grows after
 * each one. Progress and the result go to the given handler as messages: what 4 for progress, 9
 * for success, and 8 for failure, with arg1 0 when free space is short and 1 otherwise.
 * cancelDownload sets a flag that stops both loops and suppresses later progress, success and
 * generic failure messages.
 */
package com.qihoo.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.youxibang.gameemulator.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask<String, Integer, String> {
	private Handler handler;
	private SoftInfo item;
	/**
	 * Volatile because cancelDownload is called from another thread while doInBackground reads the
	 * flag on the worker thread.
	 */
	private volatile boolean cancelled = false;
	private Context context;
	/**
	 * Last value sent to the handler; the read loop compares against it to limit how often
	 * progress is published.
	 */
	private int progress;
	/**
	 * Set on the worker thread and read in onDownloadFinished, which sends the free-space failure
	 * even after a cancel and then clears the flag.
	 */
	private boolean freeSpaceInsufficient = false;

	public ApkDownloadTask(Context context, SoftInfo item, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.item = item;
		cancelled = false;
		progress = 0;
	}

	@Override
	protected String doInBackground(String... params) {
		return downloadApk(params);
	}

	protected String downloadApk(String[] params) {
		long apkSize = item.getApkSize();
		String apkFilePath = null;
		Log.e("mytest", "startNewTask =========== ");
		// Returning null here is reported as a failure with arg1 1. A zero size is also rejected
		// because the progress math divides by apkSize.
		if (TextUtils.isEmpty(item.getDownloadUrl()) || apkSize == 0) {
			return apkFilePath;
		}

		File f = new File(AppUtils.getDownloadDir(item));
		if (!f.exists()) {
			f.mkdirs();
		}
		apkFilePath = item.getFilePath();
		File apkFile = new File(apkFilePath);
		Log.d("mytest", "apkFilePath = " + apkFilePath);

		// no need to download if file also exists
		if (DownloadService.isDownloadComplete(context, item)) {
			return apkFilePath;
		}

		// Requires more than 5 MiB (5242880 bytes) beyond the APK. For example, a 20,000,000-byte
		// APK needs more than 25,242,880 bytes free.
		if( AppUtils.getAvailableSpace() <= 5242880L + apkSize ){
			// free size not enough
			freeSpaceInsufficient = true;
			return null;
		}
		
		String tempFilePath = item.getTempPath();
		File tempFile = new File(tempFilePath);
		Log.d("mytest", "tempFilePath = " + tempFilePath);

		int retryTimes = 0;
		// Each pass resumes from whatever the temp file already holds, so data from an interrupted
		// pass is kept.
		while (!cancelled) {
			if (retryTimes >= 5) {
				return null;
			}
			try {
				boolean append = false;
				int startPos = 0;
				long fileLength = tempFile.length();

				byte buffer[] = new byte[30 * 1024];
				int currProgress = 0;
				if (tempFile.exists() && fileLength > 0) {
					append = true;
					// For example, 3,000,000 bytes of a 10,000,000-byte APK gives 30. The clamp
					// covers a temp file longer than the expected size.
					currProgress = (int)((fileLength * 100) / apkSize);
					if (currProgress < 0) {
						currProgress = 0;
					} else if( currProgress > 100){
						currProgress = 100;
					}
				}
				Log.d( "mytest","currProgress = " + currProgress + "  fileLength : " + fileLength + "  apkSize = " + apkSize );
				publishProgress(currProgress);

				URL url = new URL(item.getDownloadUrl());
				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();
				httpConnection.setConnectTimeout(5000);
				httpConnection.setReadTimeout(30000);
				httpConnection.setRequestMethod("GET");
				
				if (append) {
					httpConnection.setRequestProperty("Range", "bytes="
							+ fileLength + "-");
				}

				DataInputStream input = new DataInputStream(httpConnection
						.getInputStream());
				// A server that ignores the Range sends the whole file, which then replaces the part.
				if (append && httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					append = false;
					fileLength = 0;
				}
				// With append false the stream truncates the temp file, so a full response
				// overwrites the stale part.
				FileOutputStream outs = new FileOutputStream(tempFile, append);
				int len;
				while (!cancelled
						&& (len = input.read(buffer, startPos, buffer.length)) != -1) {
					outs.write(buffer, startPos, len);
					fileLength += len;
					int newProgress = (int)((fileLength * 100) / apkSize);
					// Publishes only when more than 3 points past the last reported value. For
					// example, with progress at 30 the next update is sent at 34.
					if (newProgress > progress + 3) {
						publishProgress(newProgress);
					}
				}
				input.close();
				outs.close();
				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Checked even after an exception or a cancel, so a temp file that is already complete
			// is still renamed and returned.
			if (item.matchesSize(tempFile.length())) {
				tempFile.renameTo(apkFile);
				return apkFilePath;
			}
			retryTimes++;
			Log.w("mytest", "retry =========== " + retryTimes );
			// The pause is retryTimes squared in seconds: 1, 4, 9, 16 and 25 s. The next check of
			// retryTimes then ends the task after the fifth pause.
			long pauseKeepTime = retryTimes * retryTimes * 1000;
			try {
				Thread.sleep(pauseKeepTime);
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	public void cancelDownload(){
		cancelled = true;
	}

	@Override
	protected void onPostExecute(String result) {
		onDownloadFinished(result);
	}

	protected void onDownloadFinished(String apkFilePath) {
		if( freeSpaceInsufficient ){
			AppUtils.showToast(context, R.string.download_fail_free_size_not_enough);
			freeSpaceInsufficient = false;
			Message msg = handler.obtainMessage(8);
			msg.obj = item;
			msg.arg1 = 0;
			handler.sendMessage(msg);
		} else{
			if (!cancelled) {
				// A null path or a missing file falls through to the generic failure with arg1 1.
				if (!TextUtils.isEmpty(apkFilePath)
						&& new File(apkFilePath).exists()) {
					Message msg = handler
							.obtainMessage(9);
					msg.obj = item;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage(8);
					msg.obj = item;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values){
		onDownloadProgress(values);
	}

	protected void onDownloadProgress(Integer... values) {
		// After a cancel, progress is neither stored nor forwarded.
		if (!cancelled) {
			Message msg = handler.obtainMessage(4);
			progress = values[0];
			msg.arg1 = progress;
			handler.sendMessage(msg);
			item.setDownloadProgress(progress);
		}
	}

	public String getTaskId() {
		return item.getSoftId();
	}
}
