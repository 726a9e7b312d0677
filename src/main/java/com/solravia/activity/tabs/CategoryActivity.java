/*
 * Hosts the category tab: a view pager whose pages come from a DetailPagerAdapter, a search
 * button, and a back key that needs a double press to exit. The visible page is set from two
 * sources. On every resume it comes from the page index the application object keeps. At any time
 * it can come from a category_list_action broadcast, which CategoryListReceiver turns into a page
 * number. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.solravia.activity.tabs;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.solravia.GameEmulatorApplication;
import com.solravia.adapter.DetailPagerAdapter;
import com.youxibang.gameemulator.R;

public class CategoryActivity extends FragmentActivity{
	private DetailPagerAdapter categoryAdapter;
	
	ViewPager viewPager;
	
	private BroadcastReceiver listReceiver = new CategoryListReceiver(this);
	
	/**
	 * Uptime in milliseconds of the first back press of a pending pair; zero means no press is
	 * pending.
	 */
	private float lastBackPressTime = 0;
	
	private void registerListReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("category_list_action");
        
        this.registerReceiver(listReceiver, filter);
	}
	
	private void unregisterListReceiver(){
		this.unregisterReceiver(listReceiver);
	}

	/**
	 * 判断是否双击退出
	 * 
	 * @return 退出返回false，不退出返回true
	 */
	protected boolean checkDoubleBackExit() {
		// The first press, or the first press after an exit, records the time, shows the tip and
		// keeps the activity. A second press within 2000 ms clears the time and returns false so
		// onBackPressed closes the activity. For example, presses at 5000 and 6500 ms exit, while
		// presses at 5000 and 7500 ms restart the window.
		if (lastBackPressTime <= 0) {
			lastBackPressTime = SystemClock.uptimeMillis();
			Toast.makeText(this, R.string.exit_tip, 2000).show();
		} else {
			if (SystemClock.uptimeMillis() - lastBackPressTime <= 2000) {
				lastBackPressTime = 0;
				return false;
			} else {
				lastBackPressTime = SystemClock.uptimeMillis();
				Toast.makeText(this, R.string.exit_tip, 2000).show();
			}
		}
		
		return true;
	}

	@Override
	public void onBackPressed() {
		if (!checkDoubleBackExit()) {
			super.onBackPressed();
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_category_list);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.tab_name_fenlei));
		categoryAdapter = new DetailPagerAdapter(getSupportFragmentManager(),this);
		categoryAdapter.bindViews();
		(findViewById(R.id.search)).setOnClickListener(new CategorySearchClickListener(this));
		viewPager = (ViewPager) findViewById(R.id.view_pager_detail);
		// Keeps up to three pages on each side of the current one alive, so swiping between nearby
		// categories does not recreate their fragments.
		viewPager.setOffscreenPageLimit(3);

		registerListReceiver();
	}

	@Override
	protected void onDestroy() {
		unregisterListReceiver();
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page index is kept application-wide and is applied on every resume.
		int page = GameEmulatorApplication.getInstance().getCategoryPage();
		Log.e("mytest", "[resume]" + page);
		if(viewPager != null) viewPager.setCurrentItem(page);
	}
}
