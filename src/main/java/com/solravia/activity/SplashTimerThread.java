/*
 * Waits in 100 ms steps until the splash time has passed or keepWaiting is cleared. It then
 * applies configData and starts an action intent, and the activity finishes in every case.
 */
package com.solravia.activity;

import android.content.Intent;
import android.util.Log;

import com.solravia.util.AppUtils;

class SplashTimerThread extends Thread {

	final SplashActivity activity;

	SplashTimerThread(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// With splashDuration 3000, the loop ends after 30 sleeps in which the activity was
			// not paused.
			long cur = 0;
			// time spent paused does not count towards the splash duration
			while (activity.keepWaiting && cur < activity.splashDuration) {
				sleep(100);
				if (!activity.paused)
					cur += 100;
			}

			Intent it = new Intent("com.myapp.CLEARSPLASH");
			AppUtils.handleConfig(
					activity.getApplicationContext(), activity.configData);
			activity.startActivity(it);
		} catch (Exception e) {
			Log.i("Splash", String.valueOf(e.getMessage()));
		} finally {
			activity.finish();
		}

	}

}
