/*
 * Checks the JavaScript bridge the community tab registers on its WebView as "AndroidWebview".
 * Each bridge method is called directly, as the page would call it. The test then observes the
 * platform effects: the loaded URL, the package manager, the clipboard, toasts, started activities
 * and the selected tab.
 */
package com.lornerex.gamestrategy.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import com.qihoo.common.AppConstants;
import com.solravia.MainActivity;
import com.solravia.StartTest;
import com.solravia.activity.SGiftActivity;
import com.youxibang.gameemulator.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyJavaScriptInterfaceTest {

	/** The community tab's page calls each method of "AndroidWebview". */
	@Test
	public void pageCallsEachMethod() throws Exception {
		// StartTest.start gives the running MainActivity; tab 3's activity, held by the
		// LocalActivityManager, owns the webview.
		MainActivity main = StartTest.start();
		main.getTabHost().setCurrentTab(3);
		WebView web = (WebView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.webview);
		MyJavaScriptInterface page = (MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidWebview");

		// The loaded page's query carries the bridge's own unique number, so the page and the
		// bridge report the same id.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://apps.example/mnq/?m=" + page.getUniqueNo() + "&v=1&"));
		assertEquals("GameStrategy_PackageInfo", page.getInterfaceName());
		assertEquals("1", page.getInterfaceVersion());
		assertTrue(page.isNetworkAvailable());
		assertFalse(page.hasInstalled());
		// hasInstalled turns true only once a package named AppConstants.APPSTORE_PACKAGE is added
		// to the shadow package manager.
		PackageInfo store = new PackageInfo();
		store.packageName = AppConstants.APPSTORE_PACKAGE;
		shadowOf(main.getPackageManager()).installPackage(store);
		assertTrue(page.hasInstalled());

		// Surrounding spaces are trimmed before the text reaches the clipboard.
		page.copyToClipboard("  code-123 ");
		assertEquals("code-123", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		page.showMessage("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		// With these arguments the toast waits the third value in milliseconds: at 499 ms the
		// earlier toast is still the latest, one more millisecond shows "later", and it is a long
		// toast.
		page.showMessageEx("later", "true", "500");
		shadowOf(Looper.getMainLooper()).idleFor(499, TimeUnit.MILLISECONDS);
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
		assertEquals("later", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		page.openAd();
		page.openUrlOnNewWindow("http://apps.example/gonglue/6.html");
		Intent window = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SGiftActivity.class.getName(), window.getComponent().getClassName());
		assertEquals("http://apps.example/gonglue/6.html", window.getStringExtra("libao_gl_url"));

		page.showGameDownloadTab();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.getTabHost().getCurrentTab());
	}
}
