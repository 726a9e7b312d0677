/*
 * Lists the games recorded in the install database and keeps that list in step with downloads and
 * package events. On create it asks InstallSyncManager to sync finished downloads, then loads the
 * list. addGame, removeGame and handlePackageEvent change the install database and reload the
 * list. A download status receiver and a package change receiver are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.solravia.activity.tabs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solravia.adapter.MyGameListAdapter;
import com.solravia.soft.SoftInfo;
import com.solravia.soft.SoftSummary;
import com.solravia.util.ViewStateHelper;
import com.qihoo.download.DownloadDbManager;
import com.youxibang.gameemulator.R;
import com.solravia.activity.install.InstallDbManager;
import com.solravia.activity.install.InstallSyncManager;

import java.util.ArrayList;

/**
 * 我的游戏
 */
public class MyGameActivity extends Activity {
	
	private ArrayList myGames;
	private ListView gameListView;
	private MyGameListAdapter myGameAdapter;
	private TextView titleView;
	private ViewStateHelper stateView = new ViewStateHelper();
	
	private BroadcastReceiver downloadReceiver = new GameDownloadReceiver(this);
	
	private BroadcastReceiver packageReceiver = new MyGamePackageChangeReceiver(this); 
	
	private float lastBackPressTime = 0;
	
    /**
     * 初始化数据并加载
     */
    private void initDataAndLoad(){
		// The sync must run before loadMyGames so the load reads the database after it.
		InstallSyncManager.getInstance().syncFinishedDownloads();
		this.loadMyGames();
    }
		
	/**
	 * 加载数据
	 */
	private void loadMyGames(){
		// Does nothing until initViews has created the adapter, so calls before that point are
		// ignored. An empty or null result shows the no-data state and leaves the adapter's
		// previous games in place.
		if (this.myGameAdapter != null) {
			this.myGames = InstallDbManager.getInstance().getAllInstallInfos();
	    	if (this.myGames == null || this.myGames.size() == 0) {
				this.stateView.showNoData();
			}else{
				this.stateView.hideLoading();
		    	myGameAdapter.setGames(myGames);
		    	myGameAdapter.notifyDataSetChanged(); 
			}
		}
	}
	
	private void initViews(){
    	this.titleView = (TextView)findViewById(R.id.title);
    	this.titleView.setText(this.getResources().getString(R.string.tab_name_mygames));
    	this.gameListView = (ListView)findViewById(R.id.mygame);
    	this.myGameAdapter = new MyGameListAdapter(MyGameActivity.this, null,this.gameListView);
    	this.gameListView.setAdapter(this.myGameAdapter);    		
    	this.stateView.bindFromActivity(this);
    	this.stateView.setNoDataListener(new MyGameNdsTabClickListener(this));
        findViewById(R.id.search).setOnClickListener(new MyGameSearchClickListener(this));

	}
	
	/**
	 * Copies the stored download task into a new SoftSummary, adds it to the install database and
	 * reloads; an empty softId or no stored task changes nothing.
	 */
	protected void addGame(String softId){
		if (TextUtils.isEmpty(softId)) {
			return ;
		}
		
		SoftInfo info = DownloadDbManager.getInstance().getTaskById(softId);
		if (info != null) {
			SoftSummary summary = new SoftSummary();
			SoftSummary.fillFromInfo(summary, info);
			InstallDbManager.getInstance().addInstallInfo(summary);
			
			this.loadMyGames();
		}
	}
	
	/**
	 * Looks up the download task by package name. Action 0 adds it as a game, action 2 removes it,
	 * and other actions do nothing. Packages with no download task are ignored, and any exception
	 * is swallowed, so a failing event leaves the list as it was.
	 */
	protected void handlePackageEvent(String packageName,int action){
		try {
			SoftInfo info = DownloadDbManager.getInstance().getTaskByPackageName(packageName);
			if (info != null) {
				switch(action){
				case 0:
					this.addGame(info.getSoftId());
					break;
				case 2:
					this.removeGame(info.getSoftId());
					break;
				default:
					break;
				}				
			}			
		} catch (Exception e) {
		}

	}
	
    /**
     * 判断是否双击退出
     * 
     * @return 退出返回false，不退出返回true
     */
    protected boolean checkDoubleBackExit() {
        // The window is 2000 ms while the tip uses Toast.LENGTH_SHORT; a second press within two
        // seconds returns false and lets the activity close.
        if (lastBackPressTime <= 0) {
            lastBackPressTime = SystemClock.uptimeMillis();
            Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_SHORT).show();
        } else {
            if (SystemClock.uptimeMillis() - lastBackPressTime <= 2000) {
                lastBackPressTime = 0;
                return false;
            } else {
                lastBackPressTime = SystemClock.uptimeMillis();
                Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    /**
     * Deletes the install record for softId and reloads; an empty id is ignored.
     */
    protected void removeGame(String softId){
		if (TextUtils.isEmpty(softId)) {
			return ;
		}

		InstallDbManager.getInstance().deleteInstallInfo(softId);
		
		this.loadMyGames();
    }
    
    @Override
    public void onBackPressed() {
        if (!checkDoubleBackExit()) {
            super.onBackPressed();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass receives null rather than the saved state bundle.
		super.onCreate(null);
		setContentView(R.layout.layout_activity_mygame);
    	this.initViews();
    	this.initDataAndLoad();
    	
		IntentFilter filter = new IntentFilter("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
		this.registerReceiver(this.downloadReceiver, filter);
		
        IntentFilter localFilter = new IntentFilter();
        // The package data scheme is required for the package add, remove and replace broadcasts
        // to match.
        localFilter.addDataScheme("package");
        localFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        localFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        localFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        registerReceiver(this.packageReceiver, localFilter);					
	}

	@Override
	protected void onDestroy() {		
		// The null checks, together with nulling each field after unregistering, make a repeated
		// call skip the unregister.
		if(this.downloadReceiver != null){
			this.unregisterReceiver(this.downloadReceiver);
			this.downloadReceiver = null;
		}
		if(this.packageReceiver != null){
			this.unregisterReceiver(this.packageReceiver);
			this.packageReceiver = null;			
		}			
		super.onDestroy();
	}


}
