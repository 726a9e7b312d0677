/*
 * Searches games through a listing endpoint and shows the results in a paged list. search clears
 * results and starts a GameSearchTask, and loadMore asks for the next page using resultCount as
 * the offset. parseResult appends parsed games and stores totalCount. refreshList compares the two
 * to choose the footer, then overlays the current download tasks before handing the list to the
 * adapter. A broadcast receiver for download-status changes patches matching items in place.
 */
package com.solravia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solravia.MyView.ListViewWithFooter;
import com.solravia.activity.request.GameSearchTask;
import com.solravia.adapter.RecommendListAdapter;
import com.solravia.soft.SoftInfo;
import com.solravia.util.ViewStateHelper;
import com.youxibang.gameemulator.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import com.qihoo.download.DownloadDbManager;

/**
 * 搜索游戏并显示搜索结果
 *
 */
public class SearchActivity extends Activity  {
   
    
    EditText searchEdit ;
	
	private View searchButton;



	private ImageView clearImage;


	private ListViewWithFooter resultList;


	private RecommendListAdapter resultAdapter;

	/**
	 * 手动输入的时候，展示，搜索结果列表
	 */
	private ArrayList results = new ArrayList();


	private View backButton;

	/**
	 * 是否还有分页
	 */
	boolean hasMore = true;

	/**
	 * Total reported by the server in the last parsed response. It is set even when errno is
	 * non-zero, and it is 0 when absent, which makes refreshList treat any list as complete.
	 */
	protected int totalCount = 0;

	/**
	 * Offset sent by loadMore; refreshList sets it to results.size().
	 */
	protected int resultCount = 0;
	
	/**
	 * 通过下拉或者上拉加载更多时，之前的搜索关键字被保存在这个变量里面
	 */
	String keyword = "";
	
	ViewStateHelper stateHelper;
	
	private final View.OnClickListener clearClickListener = new SearchClearClickListener(this);	
	
	private View.OnClickListener searchClickListener = new SearchSubmitClickListener(this);
	
	private Handler handler = new SearchHandler(this);
	
	/**
	 * loadMore sends the keyword field, not this key, so later pages follow whatever keyword
	 * holds. The first request has three strings and the paged one has four, the last being the
	 * offset.
	 */
	final 	void search(String key)
	{
		resultList.setVisibility(View.INVISIBLE);
		resultList.showLoadingFooter();
		stateHelper.showLoading();
		if(results!=null)
			results.clear();
		new GameSearchTask(SearchActivity.this, new SearchResultCallback(this)).execute(new String[] { "http://api.emulator.example/api/listGame/", key,  ""  });
	}
	
	final void clearResults()
	{
		results.clear();
		resultAdapter.notifyDataSetChanged();
	}
	/**
	 * 查看是否有最新的下载状态，如果有，那么需要重新同步一下列表的状态
	 */
	private void syncDownloadStatus() {
		// Swaps each result that has a download task for the task's own SoftInfo object, so the
		// list then holds database entries. For example, results [A, B] with a task for B's id
		// become [A, B'].
		if(results!=null)
		{
			Hashtable allTask = DownloadDbManager.getInstance().getTasksMappedById();//把所有的下载任务，加载到hashtable里面,获得最新的状况
			for (int i = 0 ;i < results.size();i++) {
				SoftInfo data = (SoftInfo) results.get(i);
				if (allTask.containsKey(data.getSoftId())) {
					results.set(i, allTask.get(data.getSoftId()));
				}
			}
		}

	}
	
	private void initViews() {
		// stateHelper is only created here, so it is null until onCreate runs.
		stateHelper = new ViewStateHelper();
		searchEdit = (EditText)findViewById(R.id.et_search);
		searchButton = findViewById(R.id.btn_search);
		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(new SearchBackClickListener(this));
		searchButton.setOnClickListener(searchClickListener);

		clearImage = (ImageView)findViewById(R.id.go_to_hot_image_view);
		clearImage.setOnClickListener(clearClickListener);
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
        resultList = (ListViewWithFooter) findViewById(R.id.search_input_list_view);
        resultList.setRefreshListener(new SearchLoadMoreListener(this));
        resultAdapter = new RecommendListAdapter(this);
        resultList.setAdapter(resultAdapter);  
        
        stateHelper.bindFromActivity(this);   
	}

    final void updateFooter() {
        // Acts only when no more pages remain; refreshList handles the other case itself.
        if (!hasMore) {
            resultList.setEndState(true);
            resultList.showEndFooter();
        }
    }

    /**
     * With totalCount 25 and 20 results, hasMore stays true and the loading footer shows; at 25
     * results, the end footer shows. A totalCount of 0 ends paging at once.
     */
    protected void refreshList() {
        if (results.size() >= totalCount) {
            hasMore = false;
            updateFooter();
        }
        else {
            hasMore = true;
            resultList.setEndState(false);
            resultList.showLoadingFooter();
        }
        // Taken before syncDownloadStatus, which swaps items but never changes the list size, so
        // the offset is unaffected.
        resultCount = results.size();
        resultList.setVisibility(View.VISIBLE);
        syncDownloadStatus();
        resultAdapter.setItems(results);
        resultAdapter.notifyDataSetChanged();
 
    }


	/*
	 * 解析搜索接口返回的 json，把 data 中的游戏加入结果列表
	 */
    protected void parseResult(String json) {
        // Appends to results rather than replacing them, so callers must clear the list first for
        // a fresh search, as search does. Empty input returns early and leaves totalCount
        // unchanged.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(json);
            // getInt throws if errno is missing, and the catch below just logs. Any items appended
            // before a failure stay in the list.
            int errno = jsonObject.getInt("errno");
            String errmsg = jsonObject.optString("errmsg");
            totalCount = jsonObject.optInt("total");
            if (errno == 0) {
                JSONArray jSONArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject item = jSONArray.getJSONObject(i);
                    SoftInfo game = SoftInfo.fromJson(item);
                    this.results.add(game);
                }
            } else {
                Log.i("mytest", errmsg);
            }

        } catch (Exception e) {
            Log.i("mytest", "JSON 解析错误");
        }

    }

    protected void loadMore() {
        // The offset is the count of items already shown, so with 20 results the server is asked
        // for entries after the first 20.
        new GameSearchTask(SearchActivity.this, new SearchMoreResultsCallback(this)).execute(new String[] { "http://api.emulator.example/api/listGame/", keyword, "", String.valueOf(resultCount)  });
        
    }
    
    /**
     * Reads progress and status from the intent extras, defaulting to 0. It updates every item
     * whose id matches, not just the first, and then redraws the list.
     */
    protected void updateDownloadStatus(Intent intent, String id) {
        if (!TextUtils.isEmpty(id) && intent != null) {
            int progress = intent.getIntExtra("downloadProgress", 0);
            int status = intent.getIntExtra("downloadStatus", 0);
            for (int i = 0; i < results.size(); i++) {
                if (id.equals(((SoftInfo) results.get(i)).getSoftId())) {
                    SoftInfo game = (SoftInfo) results.get(i);
                    if (game != null) {
                        game.setDownloadProgress(progress);
                        game.setDownloadStatus(status);
                    }
                }
            }
            
            resultAdapter.notifyDataSetChanged();
        }
    }
    
    protected BroadcastReceiver downloadReceiver = null;
    
    protected void registerDownloadReceiver() {
        if (downloadReceiver == null) {
        	downloadReceiver = new SearchDownloadReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
        registerReceiver(downloadReceiver, intentFilter);
    }
    
    protected void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// The views are set up before the receiver is registered, so an early broadcast finds
		// resultAdapter ready.
		initViews();
		registerDownloadReceiver();
	}

    @Override
	protected void onDestroy() {
		unregisterDownloadReceiver();
		super.onDestroy();

	}
}
