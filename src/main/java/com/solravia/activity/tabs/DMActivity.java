/*
 * Lists download tasks from the download database, leaving out those with status 9 or 10. Each row
 * acts through DownloadItemClickListener, which starts DownloadService with an op code. While the
 * activity lives, DownloadStatusReceiver listens for download status broadcasts. It either updates
 * one row's progress through updateProgressFromIntent or reloads the whole list through
 * refreshList. selectedIndex caches the row being updated and is reset to -1 on every reload. An
 * empty list shows the no-data state, whose button broadcasts a tab change.
 */
package com.solravia.activity.tabs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solravia.adapter.DownloadListAdapter;
import com.solravia.soft.SoftInfo;
import com.solravia.util.ViewStateHelper;
import com.qihoo.download.DownloadDbManager;
import com.qihoo.download.DownloadService;
import com.youxibang.gameemulator.R;

import java.util.ArrayList;

/**
 * 下载管理Activity
 */
public class DMActivity extends Activity{

    private ListView downloadListView;
    
    private ViewStateHelper stateView = new ViewStateHelper(); 
    
    DownloadListAdapter adapter;
    
    /**
     * Adapter row of the task whose progress broadcasts are arriving, or -1 while not yet found;
     * refreshList resets it.
     */
    private int selectedIndex = -1;
    
    private BroadcastReceiver statusReceiver = null;
    
    /**
     * Uptime of the pending first back press; zero when none is pending.
     */
    private float lastBackPressTime = 0;
    
    /**
     * With no cached row, this scans the adapter for the matching softId. The call that finds it
     * only stores the index and returns, so progress is applied from the next broadcast on. Once
     * an index is held, later calls read progress from DownloadService for that row and redraw the
     * adapter, without comparing softId again.
     */
    void updateProgressFromIntent(Intent intent,String softId){
		if (selectedIndex == -1) {
			if (TextUtils.isEmpty(softId)) {
				return ;
			}
			for(int i=0;i<adapter.getCount();i++){
				if(adapter.getItemAt(i).getSoftId().equals(softId)){
					selectedIndex = i;
					return;
				}
			}
		}
		SoftInfo softInfo = adapter
				.getItemAt(selectedIndex);
		if (softInfo != null) {
			int progress = DownloadService.getDownloadProgress(softInfo);

                        if (softInfo != null) {
                            Log.w("mytest", "registerReceivers : " + softInfo.getSoftName()
                                    + "  progress = " + progress);
                            softInfo.setDownloadProgress(progress);
                            adapter.refresh();
                        }
		}
    }
    
    /**
     * Sends the task to DownloadService as the appInfo extra, with the op code under op; a null
     * info sends nothing.
     */
    void startDownloadService(SoftInfo info,int action){
        if (info != null) {
            Intent intent = new Intent(DMActivity.this,
                    DownloadService.class);
            intent.putExtra("appInfo", info);
            intent.putExtra("op", action);
            startService(intent);
        }    	
    }
    
    private void initViews(){
        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(getString(R.string.tab_name_guanli));
        downloadListView = (ListView)findViewById(R.id.lv_manager);
        adapter = new DownloadListAdapter(DMActivity.this,new DownloadItemClickListener(this));
        
        downloadListView.setAdapter(adapter);
        this.refreshList();
        findViewById(R.id.search).setOnClickListener(new DownloadSearchClickListener(this));
    }
    
    private void registerStatusReceiver(){
    	if (this.statusReceiver == null) {
			statusReceiver = new DownloadStatusReceiver(this);
		}
    	// Registered in onCreate and undone in onDestroy; the receiver instance is created on
    	// first use and kept for reuse.
    	IntentFilter filter = new IntentFilter("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
    	registerReceiver(statusReceiver, filter);
    }

    /**
     * Resets selectedIndex first because a reload may move rows. On an empty result the adapter
     * keeps its previous items and only the no-data view is shown.
     */
    final void refreshList(){
    	selectedIndex = -1;
    	ArrayList list = this.loadDownloadList();
    	if (list == null || list.size() == 0) {
			this.stateView.showNoData();
		}else{
			this.stateView.hideLoading();
			this.adapter.setItems(list);
			this.adapter.refresh();
		}
    }
    
    private ArrayList loadDownloadList(){
        ArrayList<SoftInfo> result = new ArrayList<SoftInfo>();

        ArrayList<SoftInfo> allList = DownloadDbManager.getInstance().getAllTasks();
        for (int i = 0; i < allList.size(); i++) {
            SoftInfo task = allList.get(i);
            // Tasks with status 9 or 10 are left off the list.
            if (task.getDownloadStatus() == 9 || task.getDownloadStatus() == 10) {
            	continue;
            }
            result.add(task);
        }

        return result;
    }
    
    private void unregisterStatusReceiver(){
    	if (this.statusReceiver != null) {
			this.unregisterReceiver(this.statusReceiver);
			this.statusReceiver = null;
		}
    }
    
    /**
     * 判断是否双击退出
     * 
     * @return 退出返回false，不退出返回true
     */
    protected boolean checkDoubleBackExit() {
        // Same double-press pattern as the other tabs but with a 1000 ms window: a second press
        // within one second returns false and lets the activity close.
        if (lastBackPressTime <= 0) {
            lastBackPressTime = SystemClock.uptimeMillis();
            Toast.makeText(this, R.string.exit_tip, 1000).show();
        } else {
            if (SystemClock.uptimeMillis() - lastBackPressTime <= 1000) {
                lastBackPressTime = 0;
                return false;
            } else {
                lastBackPressTime = SystemClock.uptimeMillis();
                Toast.makeText(this, R.string.exit_tip, 1000).show();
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

        setContentView(R.layout.activity_dm_list);         
        
        // The state helper must be bound before initViews, because initViews calls refreshList,
        // which shows the no-data or list state through it.
        this.stateView.bindFromActivity(this);
        this.stateView.setNoDataListener(new NdsTabClickListener(this));
        this.initViews(); 
        
        this.registerStatusReceiver();
    }
    @Override
    protected void onDestroy() {
    	this.unregisterStatusReceiver();
        super.onDestroy();        
    }
}
