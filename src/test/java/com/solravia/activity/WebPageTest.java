/*
 * Drives the app's web page screens, GuessPageActivity and SGiftActivity, under Robolectric and
 * checks what they load and show. Each test builds the activity, reads its WebView through
 * ShadowWebView, and calls the WebViewClient, DownloadListener and WebChromeClient the activity
 * installed by hand, in place of the page engine's own callbacks. Assertions then look at which of
 * the loading, retry and page views are visible, at the last URL loaded, and at the intents and
 * toasts the activity produced. Network state is changed through the shadowed ConnectivityManager
 * before an activity is built, since the offline checks depend on it from creation.
 */
package com.solravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solravia.activity.tabs.GuessPageActivity;
import com.youxibang.gameemulator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	/**
	 * On a URL with no query of its own, the appended device parameters start with this, as the
	 * checks on each extra's page expect.
	 */
	private static final String PARAMS = "?m=";

	/**
	 * Reads only the view's own visibility flag, so a view inside a hidden parent still counts as
	 * shown; an id missing from the layout makes findViewById return null and this throws.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	/** A page loads with the device parameters through loading, page and retry; back walks the history, then asks twice. */
	@Test
	public void pageLoadsRetriesAndGoesBack() {
		// setup() runs create, start and resume, so the first load has already been requested when
		// the shadow is read.
		GuessPageActivity page = Robolectric.buildActivity(GuessPageActivity.class).setup().get();
		WebView web = web(page);
		ShadowWebView shadow = shadowOf(web);
		String url = shadow.getLastLoadedUrl();
		// The first URL is the base page followed by the ?m= parameter and ends in &v=1&os=35; the
		// whole URL is the failure message.
		assertTrue(url, url.startsWith("http://apps.example/guess/?m=") && url.endsWith("&v=1&os=35"));
		assertEquals(page.getString(R.string.tab_name_fenlei), ((TextView) page.findViewById(R.id.title)).getText().toString());
		// Before any page callback the loading layout covers the screen and the web view stays
		// hidden.
		assertTrue(shown(page, R.id.loadinglayout) && !shown(page, R.id.webview));

		WebViewClient client = shadow.getWebViewClient();
		// Nothing drives the client callbacks in Robolectric, so this started and finished pair
		// acts out one full successful load.
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
		assertTrue(shown(page, R.id.webview) && !shown(page, R.id.loadingparent));

		// The error only shows once onPageFinished follows, which is why finished is called again
		// before the retry button is checked.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
		client.onPageFinished(web, url);
		assertTrue(shown(page, R.id.RetryBtn) && !shown(page, R.id.webview));
		// Retry swaps back to the loading layout; the next finished call, with no error since,
		// shows the page.
		page.findViewById(R.id.RetryBtn).performClick();
		assertTrue(shown(page, R.id.loadinglayout) && !shown(page, R.id.RetryBtn));
		client.onPageFinished(web, url);
		assertTrue(shown(page, R.id.webview));

		// a link on the page: its URL already has a query, so the parameters follow with "&"
		String link = "http://apps.example/guess/2.html?a=1";
		// Returning true means the activity loads the link itself with the parameters appended;
		// since the link already has ?a=1 they follow as &m=.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertTrue(shadow.getLastLoadedUrl().startsWith(link + "&m="));
		// Two history entries make canGoBack true, and the next finished page then shows the back
		// button.
		shadow.pushEntryToHistory(url);
		shadow.pushEntryToHistory(link);
		client.onPageFinished(web, link);
		assertTrue(shown(page, R.id.back));

		// The first back press goes back in the page history instead of leaving.
		page.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		// With no history left, a back press only toasts the exit tip and keeps the screen; the
		// press right after it finishes.
		page.onBackPressed();
		assertEquals(page.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	/** The search button opens search. */
	@Test
	public void searchButtonOpensSearch() {
		GuessPageActivity page = Robolectric.buildActivity(GuessPageActivity.class).setup().get();
		page.findViewById(R.id.search).performClick();
		// The started intent is compared by its component's class name only.
		assertEquals(SearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/** SGiftActivity loads the page its extra names; back closes it at once. */
	@Test
	public void giftPageTakesEachExtra() {
		// Each row is an extra key and the page it names; the third key carries its URL inside a
		// JSON string under libao_gl_url, and the fourth points into mnq/ rather than gonglue/.
		String[][] extras = { { "libao_url", "http://apps.example/gonglue/1.html" },
				{ "libao_gl_url", "http://apps.example/gonglue/2.html" },
				{ "qhCustomArgs", "{\"libao_gl_url\":\"http://apps.example/gonglue/3.html\"}" },
				{ "bbs_url", "http://apps.example/mnq/4.html" }, { "url", "http://apps.example/gonglue/5.html" } };
		for (int i = 0; i < extras.length; i++) {
			// A fresh activity per extra, so each intent carries exactly one key.
			Intent intent = new Intent().putExtra(extras[i][0], extras[i][1]);
			SGiftActivity gift = Robolectric.buildActivity(SGiftActivity.class, intent).setup().get();
			String loaded = shadowOf(web(gift)).getLastLoadedUrl();
			assertTrue(loaded, loaded.startsWith("http://apps.example/" + (i == 3 ? "mnq/" : "gonglue/") + (i + 1) + ".html" + PARAMS));
			// Only the plain url extra's screen is checked for back: it has no page history, so
			// one press finishes it.
			if (i == 4) {
				gift.onBackPressed();
				assertTrue(gift.isFinishing());
			}
		}
	}

	/** gl:// links and app-market downloads go to the store's download; other downloads to a view intent. */
	@Test
	public void marketLinksAndDownloads() {
		SGiftActivity gift = Robolectric.buildActivity(SGiftActivity.class,
				new Intent().putExtra("url", "http://apps.example/gonglue/")).setup().get();
		ShadowWebView shadow = shadowOf(web(gift));

		shadow.getWebViewClient().shouldOverrideUrlLoading(web(gift), "gl://com.example.game");
		Intent market = shadowOf(gift).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://api.appmarket.example/redirect/down?pname=com.example.game&from=gonglue&subfrom="
				+ gift.getPackageName(), market.getDataString());
		assertEquals("gonglue", market.getStringExtra("source"));

		// An APK from the market's CDN is matched by its file name: com.example.other_12.apk gives
		// pname=com.example.other, with subfrom=push instead of the package name.
		shadow.getDownloadListener().onDownloadStart("http://cdn.appmarket.example/apk/com.example.other_12.apk",
				"ua", "", "application/vnd.android.package-archive", 100);
		assertEquals("http://api.appmarket.example/redirect/down?pname=com.example.other&from=gonglue&subfrom=push",
				shadowOf(gift).getNextStartedActivity().getDataString());

		// A download with no package MIME type goes to the system as a plain view of its URL, with
		// no source extra.
		shadow.getDownloadListener().onDownloadStart("http://games.example/file/301.nes", "ua", "", "", 100);
		Intent view = shadowOf(gift).getNextStartedActivity();
		assertEquals("http://games.example/file/301.nes", view.getDataString());
		assertNull(view.getStringExtra("source"));
	}

	/** Offline: the page shows retry and a tip instead of loading; a market link only tips. */
	@Test
	public void offlineShowsRetry() {
		// Clearing the active network before the build makes the activity see itself offline from
		// onCreate.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SGiftActivity gift = Robolectric.buildActivity(SGiftActivity.class,
				new Intent().putExtra("url", "http://apps.example/gonglue/")).setup().get();
		// Offline, nothing is loaded at all: the retry button shows and the network tip is
		// toasted.
		assertNull(shadowOf(web(gift)).getLastLoadedUrl());
		assertTrue(shown(gift, R.id.RetryBtn) && !shown(gift, R.id.webview));
		assertEquals(gift.getString(R.string.network_error_tip), ShadowToast.getTextOfLatestToast());
		// Offline, a market link starts no activity.
		shadowOf(web(gift)).getWebViewClient().shouldOverrideUrlLoading(web(gift), "gl://com.example.game");
		assertNull(shadowOf(gift).getNextStartedActivity());

		// a page on the device needs no network: it loads
		SGiftActivity local = Robolectric.buildActivity(SGiftActivity.class,
				new Intent().putExtra("url", "file:///android_asset/gift.html")).setup().get();
		String loaded = shadowOf(web(local)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith("file:///android_asset/gift.html" + PARAMS));
	}

	/** The page's file chooser gets the picked file; a custom view hides on key up and on pause. */
	@Test
	public void chromeClientPicksFileAndHidesCustomView() {
		ActivityController<SGiftActivity> controller = Robolectric.buildActivity(SGiftActivity.class,
				new Intent().putExtra("url", "http://apps.example/gonglue/")).setup();
		SGiftActivity gift = controller.get();
		WebChromeClient chrome = shadowOf(web(gift)).getWebChromeClient();

		// A one-slot array so the anonymous callback can hand back the value it receives.
		final Uri[][] picked = new Uri[1][];
		chrome.onShowFileChooser(web(gift), new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				picked[0] = value;
			}
		}, null);
		// The chooser is started for a result with ACTION_GET_CONTENT; receiveResult feeds the
		// picked Uri back through onActivityResult into the page's callback.
		Intent chooser = shadowOf(gift).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
		Uri file = Uri.parse("content://media/external/images/1");
		shadowOf(gift).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(file, picked[0][0]);

		// Counts how often the page is told its custom view was hidden.
		final int[] hidden = new int[1];
		WebChromeClient.CustomViewCallback callback = new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden[0]++;
			}
		};
		View video = new View(gift);
		// The custom view is added into the activity's view tree, so it gains a parent.
		chrome.onShowCustomView(video, callback);
		assertTrue(video.getParent() != null);
		// While a custom view shows, back key up is consumed and removes it.
		assertTrue(gift.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertNull(video.getParent());
		chrome.onShowCustomView(video, callback);
		// Pausing also removes a custom view, so the callback has run once for each of the two
		// hides.
		controller.pause();
		assertNull(video.getParent());
		assertEquals(2, hidden[0]);
	}
}
