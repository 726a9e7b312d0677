/*
 * Holds a message and a toast duration and, when run, shows that toast using the owning
 * interface's context as it stands at that moment.
 */
package com.lornerex.gamestrategy.webview;

import android.widget.Toast;

class ToastRunnable implements Runnable {

	String message;
	int duration;
	final MyJavaScriptInterface owner;

	ToastRunnable(MyJavaScriptInterface owner, String message, int duration) {
		this.owner = owner;
		this.message = message;
		this.duration = duration;
	}

	public void run() {
		Toast.makeText(owner.mContext, message, duration).show();
	}
}
