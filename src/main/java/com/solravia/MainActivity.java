/*
 * Main tabbed screen: onCreate handles any launch URI, starts services and managers, builds five
 * tabs that each host their own activity, schedules an update check and registers a receiver so
 * other components can switch tabs by broadcast. Launch and later intents both go through
 * handleIntent, which routes the URI by its url_type extra. TabSwitchReceiver,
 * ToastMessageHandler, UpdateCheckTask and TabChangeListener each keep a reference to this
 * activity and use its tabHost or context. onDestroy unregisters both receivers and stops stats
 * reporting.
 */
package com.solravia;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solravia.activity.SGiftActivity;
import com.solravia.activity.install.InstallDbManager;
import com.solravia.activity.install.InstallSyncManager;
import com.solravia.activity.tabs.CategoryActivity;
import com.solravia.activity.tabs.DMActivity;
import com.solravia.activity.tabs.HomePageActivity;
import com.solravia.activity.tabs.HomeWebPageActivity;
import com.solravia.activity.tabs.MyGameActivity;
import com.solravia.util.AppUtils;
import com.image.loader.util.ImageLoaderInit;
import com.qihoo.common.AppConstants;
import com.qihoo.download.DownloadDbManager;
import com.qihoo.gamehome.service.MsgCenterController;
import com.qihoo.manager.UpdateManager;
import com.qihoo.manager.UrlHandler;
import com.qihoo.stats.StatsReporter;
import com.youxibang.gameemulator.R;

@SuppressLint({ "ShowToast", "HandlerLeak", "NewApi" })
public class MainActivity extends TabActivity {

	private final String tag = "MainActivity";

	TabHost tabHost;
	private TabWidget tabWidget;

	// Titles and icons are parallel arrays indexed by tab position 0 to 4; addTab and
	// createTabView reject indices outside tabTitles.
	private int[] tabTitles = new int[] { R.string.tab_name_home_page,
			R.string.tab_name_fenlei, R.string.tab_name_mygames,
			R.string.tab_name_shenqu, R.string.tab_name_guanli

	};

	private int[] tabIcons = new int[] { R.drawable.main_tab_home_page_icon,
			R.drawable.main_tab_fenlei, R.drawable.main_tab_mygames_icon,
			R.drawable.main_tab_shequ_icon, R.drawable.main_tab_guanli_icon };

	private boolean initialized = false;

	// Filled from the third tab's view while setupTabs runs, so it stays null before that.
	View messageBadge = null;

	// Set in onCreate to the most recently created instance.
	public static MainActivity instance;

	Handler handler = new ToastMessageHandler(this);

	private BroadcastReceiver tabReceiver = new TabSwitchReceiver(this);

	private TabHost.OnTabChangeListener tabChangeListener = new TabChangeListener(this);

	private View createTabView(int index) {
		if (index < 0 || index >= tabTitles.length || tabWidget == null)
			return null;

		// Inflated with the widget as parent only for layout params; TabHost attaches it later as
		// the tab indicator.
		View tabView = LayoutInflater.from(this).inflate(
				R.layout.activity_main_tab_item, tabWidget, false);

		TextView textView = (TextView) tabView.findViewById(R.id.tab_text);
		textView.setText(getString(tabTitles[index]));
		textView.bringToFront();
		ImageView iconView = (ImageView) tabView.findViewById(R.id.tab_icon);
		iconView.setImageResource(tabIcons[index]);

		// Index 2 is the MyGameActivity tab, as set up in setupTabs.
		if (index == 2) {
			messageBadge = tabView.findViewById(R.id.message_num);
		}

		return tabView;
	}

	private void addTab(int index, @SuppressWarnings("rawtypes") Class cls) {
		if (index < 0 || index >= tabTitles.length || tabHost == null)
			return;

		Intent intent = new Intent();
		intent.setClass(this, cls);

		String tabString = getString(tabTitles[index]);

		// The localized title doubles as the tab tag, so tags are distinct only while the titles
		// differ.
		tabHost.addTab(tabHost.newTabSpec(tabString)
				.setIndicator(createTabView(index)).setContent(intent));
	}

	private void openBbsUrl(String url) {
		if (TextUtils.isEmpty(url))
			return;

		Intent intent = new Intent(this, SGiftActivity.class);
		intent.putExtra("bbs_url", url);
		startActivity(intent);
	}

	// The order of these calls must match tabTitles and tabIcons, and TabSwitchReceiver relies on
	// positions 1 and 3 being CategoryActivity and HomeWebPageActivity.
	protected void setupTabs() {
		tabHost = this.getTabHost();
		tabWidget = getTabWidget();
		addTab(0, HomePageActivity.class);
		addTab(1, CategoryActivity.class);
		addTab(2, MyGameActivity.class);
		addTab(3, HomeWebPageActivity.class);
		addTab(4, DMActivity.class);

		tabHost.setOnTabChangedListener(tabChangeListener);

		tabHost.setCurrentTab(0);
	}

	protected void handleIntent(Intent intent) {
		if (intent == null)
			return;

		if (intent != null) {
			Uri uri = intent.getData();

			if (uri != null) {
				String url = uri.toString();
				// A missing url_type defaults to 1: 3 goes to UrlHandler, 1 opens SGiftActivity
				// with the bbs_url extra, 2 opens the URI with ACTION_VIEW, and any other value is
				// only logged.
				int urlType = intent
						.getIntExtra("url_type", 1);

				if (3 == urlType) {
					UrlHandler.getInstance()
							.handleUrl(this, url, AppConstants.APPSTORE_PACKAGE);
				} else if (1 == urlType) {
					Log.i(tag, "itUrl:" + url);
					openBbsUrl(url);
				} else if (2 == urlType) {
					Log.i(tag, "itUrl:" + url);
					Intent viewIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(viewIntent);
				}
				Log.i(tag, "urlType: " + urlType);
			}
		}
	}

	protected void scheduleUpdateCheck() {
		// Runs UpdateCheckTask about 100 ms later on the main-thread handler, after onCreate has
		// returned.
		handler.postDelayed(new UpdateCheckTask(this), 100);
	}

	@SuppressWarnings({ "unused" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tabhost);

		instance = this;
		
		// Launch URIs are routed before the tabs are built.
		handleIntent(getIntent());
		
		new MsgCenterController(this).startMsgCenterService();

		ImageLoaderInit.init(getApplicationContext());
		// 初始化下载管理器
		DownloadDbManager.getInstance().init(this);
		// DownloadDbManager and the image loader are initialised before setupTabs starts the tab
		// activities.
		setupTabs();
		scheduleUpdateCheck();
		AppUtils.onMainCreate(this);
		InstallDbManager.getInstance().init(this);
		
		InstallSyncManager.getInstance().registerReceiver(getApplicationContext());

		// Both actions go to one receiver so broadcasts can select the second or fourth tab;
		// onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(
				"change_to_second_tab_action");
		filter.addAction("change_to_fourth_tab_action");
		registerReceiver(tabReceiver, filter);

		StatsReporter.start(getApplicationContext());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected void onDestroy(){
		InstallSyncManager.getInstance().unregisterReceiver();
		unregisterReceiver(tabReceiver);

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			// Asks the system to kill one fixed external package's background processes when this
			// screen is destroyed; this needs the KILL_BACKGROUND_PROCESSES permission.
			am.killBackgroundProcesses("com.chacha.ds4droid");
		}
		StatsReporter.stop();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Called when the running activity is launched again, so URIs sent later are routed the
		// same way as at launch.
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two menu items are tested independently, and the method reports every selection as
		// consumed.
		if (item.getItemId() == R.id.check_update) {
			UpdateManager.getInstance(this).checkUpdate(this, true,
					false);
		}

		if (item.getItemId() == R.id.exit) {
			finish();
		}
		return true;
	}

	@ Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
}
