/*
 * Splash screen that starts a SplashTimerThread and, at the same time, posts a request for the
 * index page config through PlainPostTask. The thread and the callback are both given this
 * activity. splashDuration, paused, keepWaiting and configData are package-visible state on it.
 * onPause and onResume toggle paused, and the Menu key clears keepWaiting.
 */
package com.solravia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solravia.activity.request.PlainPostTask;
import com.youxibang.gameemulator.R;

@SuppressLint("HandlerLeak")
public class SplashActivity extends Activity{
	long splashDuration = 2000;
	boolean paused = false;
	boolean keepWaiting = true;
	String configData = "";
	
	
		public void loadIndexPage() {
	    new PlainPostTask(SplashActivity.this, new SplashConfigCallback(this)).execute(new String[] { "http://api.emulator.example/api/getPage/name/index/"  });
	}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.splash);
			SplashTimerThread thread = new SplashTimerThread(this);
			thread.start();
			loadIndexPage();
		}
		
		/**
		 * Returns true for every key, so Back and all other keys are consumed here; only Menu
		 * changes any state.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) { 
			super.onKeyDown(keyCode, event);
			
			switch (keyCode) {
		    case KeyEvent.KEYCODE_MENU: 
		    	keepWaiting = false; 
		        break; 
			}
			return true; 
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			paused = true;
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			paused = false;
		}
		
		
		}
