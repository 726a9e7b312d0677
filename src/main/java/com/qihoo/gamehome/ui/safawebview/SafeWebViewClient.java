package com.qihoo.gamehome.ui.safawebview;

import android.webkit.WebViewClient;

/**
 * Base client of the app's WebViews. Its subclasses call through to WebViewClient's own handling
 * of page start, page end and load errors.
 */
public class SafeWebViewClient extends WebViewClient {
}
