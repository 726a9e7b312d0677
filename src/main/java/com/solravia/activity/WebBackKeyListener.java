/*
 * On a Back key-down, steps the activity's web view back through its history and consumes the
 * event. With no history, or for any other key or action, it returns false so the event continues
 * to other handlers.
 */
package com.solravia.activity;

import android.view.KeyEvent;
import android.view.View;

class WebBackKeyListener implements View.OnKeyListener {
	final WebViewBaseActivity activity;
	
	WebBackKeyListener(WebViewBaseActivity activity) {
		this.activity = activity;
	}
	@Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (activity.webView.canGoBack()) {
                        activity.webView.goBack();
                        result = true;
                    }
            }
        }
        return result;
    }

}
