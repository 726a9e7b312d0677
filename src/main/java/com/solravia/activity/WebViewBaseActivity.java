/*
 * A base screen around a WebView that loads the resource HTML path with device parameters
 * appended, and switches between loading, content and retry views. loadUrlWithLoading records the
 * URL in lastUrl, shows the retry view when offline for a non-local URL, and otherwise goes
 * through refreshView, which shows loading for remote URLs and loads lastUrl. The helper listeners
 * read webView and lastUrl directly. onCreate must run initViews before any load, because
 * setPageState uses the views found there. Back presses walk web history first, then need a second
 * press within two seconds to leave.
 */
package com.solravia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.lornerex.gamestrategy.webview.MyJavaScriptInterface;
import com.qihoo.web.chrome.client.CustomChromeClient;
import com.qihoo.manager.UrlHandler;
import com.qihoo.gamehome.util.DeviceIdUtil;
import com.qihoo.gamehome.util.Logger;
import com.solravia.util.AppUtils;
import com.youxibang.gameemulator.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewBaseActivity extends Activity {

	protected TextView titleView = null;

	protected WebView webView = null;
	private View retryButton = null;
	private View loadingLayout = null;
	private View loadingParent = null;
	protected View backButton = null;
	private View searchButton;

	private CustomChromeClient chromeClient = null;

	/**
	 * uptimeMillis of the last back press still waiting for confirmation, or 0 when no exit is
	 * pending.
	 */
	private float lastBackTime = 0.0f;

	/**
	 * While set, setPageState no longer hides the back button once web history runs out.
	 */
	private boolean backLocked = false;
	/**
	 * The URL most recently given to loadUrlWithLoading; refreshView loads it and
	 * RefreshClickListener reloads it.
	 */
	String lastUrl = "";
	boolean loadFailed = false;

	/**
	 * When offline, shows a network error toast instead of passing the URL to UrlHandler.
	 */
	final void startDownload(Context activity, String url, String source) {
		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), R.string.network_error_tip, Toast.LENGTH_SHORT).show();
		} else {
			UrlHandler.getInstance().download(activity, url, source);
		}
	}

	/**
	 * Appends DeviceIdUtil.getParams() with & when the URL already has a ?, so existing parameters
	 * stay: page.html becomes page.html?<params> and page.html?a=1 becomes page.html?a=1&<params>.
	 */
	private void loadUrlWithParams(String url) {
		if (url == null) {
			return;
		}
		if (url.contains("?")) {
			url = url + "&" + DeviceIdUtil.getParams();
		} else {
			url = url + "?" + DeviceIdUtil.getParams();
		}

		webView.loadUrl(url);
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection, so a missing method or
	 * failed call is logged instead of thrown.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView == null)
			return;
		try {
			final Method method = WebView.class.getMethod(methodName);
			method.invoke(webView);
		} catch (NoSuchMethodException e) {
			Logger.debug("No such method: " + methodName, e.toString());
		} catch (IllegalAccessException e) {
			Logger.debug("Illegal Access: " + methodName, e.toString());
		} catch (InvocationTargetException e) {
			Logger.error("Invocation Target Exception: " + methodName, e.toString());
		}
	}

	/**
	 * Returns true when the press only shows the exit prompt, and false when the caller may leave.
	 * A first press stores the time and shows the tip. A press within 2000 ms clears the time and
	 * returns false. A later press restarts the wait. Presses at 10000 and 11500 leave; presses at
	 * 10000 and 13000 show the tip again.
	 */
	private boolean confirmExit() {
		if (this.lastBackTime <= 0) {
			this.lastBackTime = SystemClock.uptimeMillis();
			Toast.makeText(this, R.string.exit_tip, 2 * 1000).show();
		} else {
			if (SystemClock.uptimeMillis() - this.lastBackTime <= 2 * 1000) {
				this.lastBackTime = 0;
				return false;
			} else {
				this.lastBackTime = SystemClock.uptimeMillis();
				Toast.makeText(this, R.string.exit_tip, 2 * 1000).show();
			}
		}
		return true;
	}

	private void reset() {
	}

	/**
	 * Subclasses can override this to pick the start page; the default reads the html_path string
	 * resource.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	protected String getHtmlPath() {
		return this.getResources().getString(R.string.html_path);
	}

	/**
	 * 1: loading, 2: page content, 3: retry button
	 */
	public void setPageState(int pageState) {
		if (pageState == 1) {
			setViewVisible(webView, false);
			setViewVisible(loadingParent, true);
			setViewVisible(loadingLayout, true);
			setViewVisible(retryButton, false);
		} else if (pageState == 2) {
			setViewVisible(webView, true);
			setViewVisible(loadingParent, false);
			setViewVisible(loadingLayout, false);
			setViewVisible(retryButton, false);

		} else if (pageState == 3) {
			setViewVisible(webView, false);
			setViewVisible(loadingParent, true);
			setViewVisible(loadingLayout, false);
			setViewVisible(retryButton, true);
		}

		// This runs for any pageState value, including values outside 1 to 3 that leave the other
		// views as they were.
		if (webView.canGoBack()) {

			backButton.setVisibility(View.VISIBLE);

		} else if (!backLocked) {
			backButton.setVisibility(View.GONE);

		}
	}

	/**
	 * Uses GONE rather than INVISIBLE, so hidden views give up their layout space; view must not
	 * be null.
	 */
	public void setViewVisible(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Empty titles, and a title view that was not found, are both ignored.
	 */
	protected void showTitle(String mTitle) {
		if (!TextUtils.isEmpty(mTitle))
			if (titleView != null)
				titleView.setText(mTitle);
	}

	public void lockBackButton(boolean locked) {
		this.backLocked = true;

	}

	protected String getAppTitle() {
		return getResources().getString(R.string.app_name);
	}

	/**
	 * A null or empty URL is ignored and leaves lastUrl unchanged. When offline, a non-local URL
	 * gets the retry view while a local one still loads, and the toast is shown in both cases.
	 */
	public void loadUrlWithLoading(String url) {
		if (!TextUtils.isEmpty(url)) {
			this.lastUrl = url;
			Log.d("WebViewBaseActivity", "[loadUrlWithLoading]" + url);
			if (!AppUtils.isNetworkAvailable(this)) {
				// 网络不可用
				if (!AppUtils.isLocalUrl(url)) {
					setPageState(3);
				} else {
					refreshView(url);
				}

				Toast.makeText(this, R.string.network_error_tip, Toast.LENGTH_SHORT).show();

			} else {// 网络可用
				refreshView(url);
			}
		}
	}

	/**
	 * Remote URLs switch to the loading view, while local ones load without it. The load uses
	 * lastUrl, which loadUrlWithLoading has just set to this url.
	 */
	private void refreshView(String url) {
		if (!TextUtils.isEmpty(url)) {
			Log.d("WebViewBaseActivity", "[refreshView(ON_PAGE_START)]" + url);

			// 设置网络app中的状态为loading
			if (!AppUtils.isLocalUrl(url)) {
				setPageState(1);
			}

		}
		loadFailed = false;
		loadUrlWithParams(lastUrl);
	}

	/**
	 * Must run after setContentView. It finds the views that setPageState and the listeners use,
	 * keeps the back button hidden until there is history, and then sets up the WebView.
	 */
	void initViews() {
		titleView = (TextView) findViewById(R.id.title);

		loadingParent = findViewById(R.id.loadingparent);
		retryButton = findViewById(R.id.RetryBtn);
		loadingLayout = findViewById(R.id.loadinglayout);
		this.backButton = findViewById(R.id.back);

		retryButton.setOnClickListener(new RefreshClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));

		backButton.setVisibility(View.GONE);

		reset();
		initWebView();

	}

	/**
	 * Turns on JavaScript, DOM storage, the database, the app cache and plugins. It gives page
	 * scripts MyJavaScriptInterface under the name AndroidWebview and installs the download, page,
	 * chrome and key listeners. chromeClient is kept for file choosing and custom views.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings("deprecation")
	protected void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);

		settings.setPluginState(WebSettings.PluginState.ON);

		/* 允许js window.open打开页面 */
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Downloads started by the page go through WebDownloadListener.
		webView.setDownloadListener(new WebDownloadListener(this));

		webView.addJavascriptInterface(new MyJavaScriptInterface(this), "AndroidWebview");

		webView.setWebViewClient(new WebPageClient(this));
		chromeClient = new CustomChromeClient(
				this);
		webView.setWebChromeClient(chromeClient);
		webView.setOnKeyListener(new WebBackKeyListener(this));
	}

	/**
	 * Puts a new controller with hidden zoom controls into WebView's private
	 * mZoomButtonsController field. Reflection failures are printed and leave the view unchanged.
	 */
	@SuppressLint("NewApi")
	public void hideZoomControl(View mWebView) {
		try {
			Field field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);

			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mWebView);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(mWebView, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Completes a file chooser request from chromeClient. A cancelled result or missing intent
	 * passes null, and the callback is cleared so it is answered only once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == chromeClient.fileRequestCode) {
			if (null == chromeClient.fileCallback)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			chromeClient.fileCallback.onReceiveValue(result);
			chromeClient.fileCallback = null;
		}
	}

	/**
	 * Web history is used first; the double-press exit check runs only when no earlier page is
	 * left.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (!confirmExit()) {
				super.onBackPressed();
			}
			return;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("WebViewBaseActivity", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		
		initViews();

		// Loads the start page before the title is set and the search button is wired.
		loadUrlWithLoading(getHtmlPath());

		showTitle(getAppTitle());
		searchButton = findViewById(R.id.search);
		searchButton.setOnClickListener(new OpenSearchClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("WebViewBaseActivity", "onDestroy");
	}

	/**
	 * While chromeClient shows a custom view, any key release closes it and is reported as
	 * handled.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (chromeClient != null && chromeClient.customView != null) {
			chromeClient.onHideCustomView();
		} else {
			ret = super.onKeyUp(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onPause() {
		// The custom view is closed before pausing only when AppUtils.isNewApi() is true;
		// WebView.onPause is then reached through reflection.
		if (AppUtils.isNewApi() && chromeClient != null && chromeClient.customView != null) {
			chromeClient.onHideCustomView();
		}

		invokeWebViewMethod("onPause");

		super.onPause();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// WebView.onResume is reached through reflection after the activity resumes; reset has an
		// empty body.
		invokeWebViewMethod("onResume");
		reset();
	}
}
