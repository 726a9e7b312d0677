/*
 * Shows the home tab: a banner header and a list of recommended and categorized games, filled from
 * JSON that is either cached by AppUtils or fetched by PlainPostTask. onCreate parses the cache if
 * there is one. With no cache, or when parsing throws, it shows the loading state and posts
 * HomeRefreshRunnable after 100 ms. bindData hands the parsed lists to the adapter and header,
 * then overlays each recommended item's download progress and status from the download database.
 * Two receivers registered in onCreate keep those items current: one for download status
 * broadcasts, one for package add, remove and replace events.
 */
package com.solravia.activity.tabs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solravia.MyView.PageSlideHeaderView;
import com.solravia.activity.request.PlainPostTask;
import com.solravia.adapter.GameAndRankAdapter;
import com.solravia.soft.HomeEntry;
import com.solravia.soft.SoftCategory;
import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.solravia.util.ViewStateHelper;
import com.qihoo.download.DownloadDbManager;
import com.qihoo.download.DownloadService;
import com.youxibang.gameemulator.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Feature: 首页Activity
 */
public class HomePageActivity extends Activity {
    
    private ListView homeListView;
    private GameAndRankAdapter homeAdapter;
    private PageSlideHeaderView headerView;
    /**
     * parseHomeData appends to these three lists without clearing them, so each parse adds to what
     * is already held.
     */
    private ArrayList recommendList = new ArrayList();
    private ArrayList gameList = new ArrayList();
    private ArrayList bannerList = new ArrayList();
    /**
     * Raw cached home JSON; when empty or null, onCreate takes the network path.
     */
    private String cachedJson = "";
    
    private Handler uiHandler = new HomeHandler(this);
    private float lastBackPressTime = 0;
    
    ViewStateHelper stateView = new ViewStateHelper(); 

    /**
     * Applies a status broadcast's downloadProgress and downloadStatus extras, each defaulting to
     * 0, to every recommended item with the given softId, then redraws the list. A missing softId
     * or intent changes nothing.
     */
    void updateDownloadProgress(Intent intent,String softId){
		if(TextUtils.isEmpty(softId)) return;
		if(intent == null) return;
		
		int progress = intent.getIntExtra("downloadProgress",0);
		int status = intent.getIntExtra("downloadStatus", 0);
		for(int i=0;i<this.recommendList.size();i++){
			if (softId.equals(((SoftInfo) this.recommendList.get(i)).getSoftId())) {				
				SoftInfo item = ((SoftInfo) this.recommendList.get(i));
				if(item != null){
					item.setDownloadProgress(progress);
					item.setDownloadStatus(status);
				}
			}		
		}
    	this.homeAdapter.notifyDataSetChanged();     	
    }
    
    private BroadcastReceiver downloadReceiver = null;
    
	/**
	 * Registers both receivers; unregisterReceivers undoes this in onDestroy and nulls the fields
	 * so a second call does nothing.
	 */
	private void registerReceivers() {
		if (this.downloadReceiver == null) {
			this.downloadReceiver = new HomeDownloadStatusReceiver(this);
		}

		IntentFilter filter = new IntentFilter("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
		this.registerReceiver(this.downloadReceiver, filter);
		
        IntentFilter localFilter = new IntentFilter();
        // Package broadcasts carry the package as a package: URI, so the filter must declare that
        // data scheme or none of these actions would match.
        localFilter.addDataScheme("package");
        localFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        localFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        localFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        registerReceiver(this.packageReceiver, localFilter);						
	}
	
	/**
	 * Overlays the download database's state on each recommended item that has a softId; items
	 * with no stored task keep their values. Progress is computed by DownloadService from the
	 * stored task.
	 */
	private void updateDownloadStatuses() {
		for(int i=0;i<this.recommendList.size();i++){
			String softId = ((SoftInfo)this.recommendList.get(i)).getSoftId();
			if (TextUtils.isEmpty(softId)) {
				continue;
			}
			SoftInfo item = ((SoftInfo) this.recommendList.get(i));
			SoftInfo info = DownloadDbManager.getInstance().getTaskById(softId);
			if(info != null){
				item.setDownloadProgress(DownloadService.getDownloadProgress(info));					
				item.setDownloadStatus(info.getDownloadStatus());
			}
		}
    	this.homeAdapter.notifyDataSetChanged();       	
	}
	
    private void initViews(){
        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(getString(R.string.tab_name_home_page));
        homeListView = (ListView)findViewById(R.id.home_list);
        LinearLayout headerLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_home_list_header, null);
        
        this.stateView.bindFromActivity(this);
        this.stateView.setRetryListener(new HomeRetryClickListener(this));

        homeListView.addHeaderView(headerLayout);        
        
        homeAdapter = new GameAndRankAdapter(HomePageActivity.this);
        homeListView.setAdapter(homeAdapter);
        headerView = (PageSlideHeaderView)headerLayout.findViewById(R.id.slide_header_layout);
        findViewById(R.id.search).setOnClickListener(new HomeSearchClickListener(this));
    }
    
    private void refreshList(){
    	this.updateDownloadStatuses();
    }
    
    /**
     * Shows the loading state and, 100 ms later on the handler's thread, runs HomeRefreshRunnable.
     */
    final void showLoadingAndRefresh(){
		stateView.showLoading();
		uiHandler.postDelayed(new HomeRefreshRunnable(this), 100);    	
    }
    
    /**
     * Without network only the retry view is shown; otherwise PlainPostTask posts to the home page
     * API and reports to HomeDataCallback.
     */
    final void loadRemoteData(){    	
    	if(!AppUtils.isNetworkAvailable(this)){    		
    		stateView.showRetry();
    	}else{
			new PlainPostTask(this, new HomeDataCallback(this))
			.execute(new String[]{"http://api.example/api/getPage/name/index/"});      		
    	}     			
    }
    
    /**
     * The adapter gets the lists first so that refreshList can then overlay download state on the
     * same items and redraw.
     */
    final void bindData(){
		homeAdapter.setData(recommendList, gameList);
		homeAdapter.notifyDataSetChanged();
		this.headerView.setBannerData(bannerList);  
		
		this.refreshList();    	
    }
    
    private void unregisterReceivers() {
		if (this.downloadReceiver != null) {
			this.unregisterReceiver(this.downloadReceiver);
			this.downloadReceiver = null;
		}
		
		if (this.packageReceiver != null) {
			this.unregisterReceiver(this.packageReceiver);
			this.packageReceiver = null;
		}
	}
        
    /**
     * Maps a package event to a download status on each recommended item with that package name.
     * Action 0 or 1 sets 10, action 2 sets 9, and any other action keeps the status. The item's
     * status is then written to the download database with 100 as the third argument, and the list
     * is redrawn once after the loop. An empty name does nothing.
     */
    protected void updatePackageStatus(String packageName,int action){
        if (!TextUtils.isEmpty(packageName)) {
        	for(int i=0;i<this.recommendList.size();i++){
        		SoftInfo item = (SoftInfo) this.recommendList.get(i);
        		if (item.getPackageName().equals(packageName)   ) {
        			switch(action){
        			case 0:
        				item.setDownloadStatus(10);
        				break;
        			case 1:
        				item.setDownloadStatus(10);
        				break;
        			case 2:
        				item.setDownloadStatus(9);
        				break;
        			default:
        				break;
        			}

                    DownloadDbManager.getInstance().updateTaskStatus(item.getSoftId(), item.getDownloadStatus(),100);
        		}
        	}
            this.homeAdapter.notifyDataSetChanged();  

        }		
    }
    
    /**
     * Created with the activity, unlike downloadReceiver, so registerReceivers registers it as it
     * stands.
     */
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this); 
 
    /**
     * Reads the banner, recommen and game_list arrays in that order. Any exception is logged and
     * stops parsing, so entries added before the failure stay. For example, a missing game_list
     * key leaves banners and recommendations filled and no games. Because this catch absorbs such
     * errors, onCreate falls back to the network only when the cached text itself fails to parse
     * or bindData throws.
     */
    protected void parseHomeData(JSONObject jsobj){
        try {
			JSONArray jbanners = jsobj.getJSONArray("banner");
			for(int i=0;i<jbanners.length();i++){
				HomeEntry entry = HomeEntry.fromJson(jbanners.getJSONObject(i));
				this.bannerList.add(entry);
			}
			
			JSONArray jrecommends = jsobj.getJSONArray("recommen");
			for(int i=0;i<jrecommends.length();i++){
				SoftInfo info = SoftInfo.fromJson(jrecommends.getJSONObject(i));
				this.recommendList.add(info);					 
			}	

			JSONArray jgames = jsobj.getJSONArray("game_list");
			for(int i=0;i<jgames.length();i++){
				SoftCategory info = SoftCategory.fromJson(jgames.getJSONObject(i));
				this.gameList.add(info);					
			}			
		} catch (Exception e) {   
			Log.i("mytest", "解析出错");
			e.printStackTrace();
		}    	
    }
    
    /**
     * 判断是否双击退出
     * 
     * @return 退出返回false，不退出返回true
     */
    protected boolean checkDoubleBackExit() {
        // Double-press exit with a 2000 ms window, as in the other tabs.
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
        setContentView(R.layout.layout_tab_home);
        // Locks the home tab to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        cachedJson = AppUtils.getCachedHomeData(getApplicationContext());        
        
        this.initViews();
        this.registerReceivers();
        
        // No cache, or a cache that fails to parse, leads to a fresh fetch; a good cache is shown
        // with no network request from here.
        if (TextUtils.isEmpty(cachedJson)) {
			this.showLoadingAndRefresh();
		}else{
			try {
				JSONObject jsobj = new JSONObject(cachedJson);
				this.parseHomeData(jsobj);
				this.bindData();
			} catch (Exception e) {
				this.showLoadingAndRefresh();
			}
		}
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceivers();    
        super.onDestroy();
    }    

	@Override
	protected void onRestart() {
		// Rebinds the banner data each time the activity returns from being stopped.
		this.headerView.setBannerData(bannerList);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
