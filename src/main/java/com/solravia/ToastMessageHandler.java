/*
 * Handler bound to MainActivity that shows a long toast for messages whose what is 10 and whose
 * obj is non-null text, and ignores all other messages.
 */
package com.solravia;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastMessageHandler extends Handler {

	final MainActivity activity;

	ToastMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// message 10 carries the text to show as a toast
		if (msg.what == 10) {
			CharSequence text = (CharSequence) msg.obj;
			if (text != null) {
				Toast.makeText(
						activity,
						text,
						Toast.LENGTH_LONG).show();
			}
			return;
		}

	}
}
