/*
 * Shows one game's details, looked up by the "id" extra, and keeps its download controls in step
 * with the download database. onCreate builds the views, posts a delayed refresh task and
 * registers a receiver for download-status broadcasts. bindGameInfo copies softInfo and picUrls
 * into the views and then calls refreshDownloadState. refreshDownloadState reloads status and
 * progress from DownloadDbManager, and updateDownloadState picks which of the static, dynamic and
 * download views is shown. softInfo stays null until it is assigned, and most refresh paths check
 * it first.
 */
package com.solravia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.image.loader.util.ImageLoaderInit;
import com.solravia.MyView.PicAdapter;
import com.solravia.MyView.PicSideScrollViewLayout;
import com.solravia.MyView.RoundProgressBar;
import com.solravia.activity.request.IdRequestTask;
import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.solravia.util.ViewStateHelper;
import com.qihoo.download.DownloadDbManager;
import com.qihoo.download.DownloadService;
import com.youxibang.gameemulator.R;

import java.util.ArrayList;

public class GameDetailActivity extends Activity {

   

    /**
     * Static and public, so the last values written by readScreenSize in onCreate can be read
     * without an activity reference; both stay 0 until then.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private View backButton;
    ImageView gameIcon;
    TextView gameNameText;
    TextView gameSizeText;
    TextView shortWordsText;
    ImageView gameKindIcon;
    private View staticView;
    private View dynamicView;
    private View downloadLayout;
    private TextView detailText;
    ImageView downloadIcon;
    RoundProgressBar roundProgress;
    private View progressLayout;
    TextView downloadPercentText;
    private PicSideScrollViewLayout picScrollLayout;
    private PicAdapter picAdapter;
    private ProgressBar progressBar;
    private TextView progressText;
    private String gameId;
    SoftInfo softInfo;
    /**
     * Handed to picAdapter each time bindGameInfo runs, so the picture strip shows whatever this
     * list holds at that moment.
     */
    ArrayList picUrls = new ArrayList();
    /**
     * Bound to this activity's views in initViews; loadDetail switches it to loading and
     * requestGameDetail switches it to retry when offline.
     */
    ViewStateHelper stateHelper  = new ViewStateHelper();
    
    /**
     * Used here only for postDelayed in loadDetail; GameDetailHandler ignores messages, so only
     * the posted Runnables run.
     */
    private Handler handler = new GameDetailHandler(this);
    
    /**
     * Created lazily on first registration and reset to null after unregistering, so null means
     * not registered.
     */
    private BroadcastReceiver downloadReceiver = null;
   
    /**
     * The intent is only checked for null, and none of its extras are read; the fresh state is
     * reread from the database through refreshDownloadState. An empty id or a null intent does
     * nothing.
     */
    final void updateDownloadStatus(Intent intent, String id) {
        if (!TextUtils.isEmpty(id) && intent != null) {
            refreshDownloadState();
        }
    }
    
    /**
     * Progress comes from DownloadService, not from the fields just copied into game. Status 4
     * shows the dynamic view with the round bar and percentage, so a progress of 37 shows "37%".
     * Every other status shows the static view and sets its labels case by case.
     */
    private void updateDownloadState(SoftInfo game) {
        int progress = DownloadService.getDownloadProgress(game);
        int status = game.getDownloadStatus();
        if (status == 4) {
            setDownloadVisible(true);
            roundProgress.setProgress(progress);
            downloadPercentText.setText(progress + "%");
            roundProgress.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));
            progressBar.setProgress(progress);
            progressText.setText("暂停");
        } else {
            setDownloadVisible(false);
            switch (status) {
                case 5:
                    downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.download));
                    gameSizeText.setText("继续");
                    progressText.setText("继续");
                    progressBar.setProgress(progress);
                    break;
                // Status 9 forces the bar to 100 whatever progress returned.
                case 9:
                    progressBar.setProgress(100);
                    gameSizeText.setText("启动");
                    progressText.setText("启动");
                    downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.qidong));           
                    break;
                default:
                    downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.download));
                    gameSizeText.setText("下载");
                    // This must come after setDownloadVisible(false), which has just hidden
                    // downloadLayout; only the default case shows it again.
                    downloadLayout.setVisibility(View.VISIBLE);
                    break;
            }
            
            // Replaces the listener set in initViews with one bound to this game, so taps on the
            // static view act on the loaded data; the status 4 branch leaves the old listener in
            // place.
            staticView.setOnClickListener(new GameDetailActionListener(this, game));
        }
    }
    

    private void registerDownloadReceiver() {
        if (downloadReceiver == null) {
        	downloadReceiver = new GameDetailDownloadReceiver(this);
        }
        // Only broadcasts carrying this exact action string reach the receiver.
        IntentFilter intentFilter = new IntentFilter("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * The null check makes a second call harmless, and clearing the field lets a later
     * registration create a fresh receiver.
     */
    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }
       
    /**
     * Called from onCreate and from the retry listener. The refresh task runs on the main thread
     * about 10 ms later, after the loading state has been drawn.
     */
    final void loadDetail()
    {
    	stateHelper.showLoading();
    	handler.postDelayed(new GameDetailRefreshTask(this), 10);
    }
    
    final void requestGameDetail()
    {
    	// When offline, no request is made and the retry view is shown instead.
    	if(AppUtils.isNetworkAvailable(getApplicationContext()))
        {
        	// The task receives two strings: the endpoint and gameId. gameId is null if the
        	// launching intent had no "id" extra.
        	new IdRequestTask(getApplicationContext(), new GameDetailResponseCallback(this)).execute(new String[]{"http://api.emulator.example/api/getGame/", gameId});
        }
        else
        {
        	stateHelper.showRetry();
        	
        }
    	
    }
    
    /**
     * softInfo must be non-null, because it is dereferenced on the first line, and initViews must
     * have run. Only FC, GBA and NDS set a platform icon; any other platform leaves whatever image
     * the view already had.
     */
    final void bindGameInfo()
    {
    	 gameNameText.setText(softInfo.getSoftName());
         // INVISIBLE rather than GONE, so the hidden text keeps its layout space.
         shortWordsText.setVisibility(View.INVISIBLE);
         // This size text is only provisional: refreshDownloadState at the end may replace it with
         // a status label such as "继续" or "启动".
         gameSizeText.setText(AppUtils.formatSize(softInfo.getApkSize()));
         if ("FC".equals(softInfo.getPlatform())) {
             gameKindIcon.setImageResource(R.drawable.fc);
         }
         else if ("GBA".equals(softInfo.getPlatform())) {
             gameKindIcon.setImageResource(R.drawable.gba);
         }
         else if ("NDS".equals(softInfo.getPlatform())) {
             gameKindIcon.setImageResource(R.drawable.nds);
         }
         detailText.setText(softInfo.getDescription());
         picAdapter.setPicUrls(picUrls);
         picScrollLayout.setAdapter(picAdapter);//加载图片了
         
         if (softInfo != null) {
             DisplayImageOptions displayImageOptions = ImageLoaderInit.createOptions(R.drawable.icon_game, R.drawable.icon_game, R.drawable.icon_game);
             ImageLoaderInit.displayImage(softInfo.getLogoUrl(), gameIcon, displayImageOptions);
         }
         // Must run after the size text is set, so a known download status overrides it. A game
         // with no download task keeps the size.
         refreshDownloadState();
    }
    
    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout. picAdapter is created here before bindGameInfo can use it.
     */
    private void initViews() {
        picScrollLayout = (PicSideScrollViewLayout) findViewById(R.id.game_detail_descriptor_pic);
        picScrollLayout.setGameActivity(this);
        picAdapter = new PicAdapter(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new GameDetailBackClickListener(this));
        gameIcon = (ImageView) findViewById(R.id.game_item_icon);
        gameNameText = (TextView) findViewById(R.id.gameName);
        gameSizeText = (TextView) findViewById(R.id.game_size);
        shortWordsText = (TextView) findViewById(R.id.short_words);
        gameKindIcon = (ImageView) findViewById(R.id.game_kind);
        downloadIcon = (ImageView)findViewById(R.id.downloadImg);
        staticView = findViewById(R.id.static_view);
        dynamicView = findViewById(R.id.dynamic_view);     
        roundProgress = (RoundProgressBar)findViewById(R.id.download_progress_bar);
        downloadPercentText = (TextView)findViewById(R.id.download_progress_text);
        progressBar = (ProgressBar)findViewById(R.id.download_progressbar);
        progressText = (TextView)findViewById(R.id.ProgressTextView);
        progressLayout = findViewById(R.id.progressBarLayout);
        progressLayout.setOnClickListener(new GameDetailProgressClickListener(this));
        downloadLayout  = findViewById(R.id.downLoadlayout);
        downloadLayout.setOnClickListener(new GameDetailDownloadClickListener(this));
        // This is only the initial listener; updateDownloadState swaps in a
        // GameDetailActionListener once a download status is known.
        this.staticView.setOnClickListener(new GameDetailActionClickListener(this));
        dynamicView.setOnClickListener(new  GameDetailPauseClickListener(this));
        
        detailText = (TextView) findViewById(R.id.game_detail_text);
        
        stateHelper.bindFromActivity(this);
        stateHelper.setRetryListener(new GameDetailRetryListener(this));
    }


    /**
     * Runs before setContentView, so the image loader and download database are ready before any
     * view or refresh uses them.
     */
    private void initDownloadService() {
        ImageLoaderInit.init(getApplicationContext());
        DownloadDbManager.getInstance().init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: services first, then layout, then the views, then the load. The
        // receiver is registered last, so broadcasts only arrive once the views exist.
        initDownloadService();
        setContentView(R.layout.activity_game_detail);
        readScreenSize();
        Intent intent = getIntent();
        if (intent != null) {
            gameId = intent.getStringExtra("id");
        }
        initViews();
        loadDetail();
        registerDownloadReceiver();
    }

	@Override
	protected void onDestroy() {
		unregisterDownloadReceiver();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// Rebinding on return refreshes download labels that may have changed while the screen was
		// stopped; it is skipped if the details never loaded.
		if (softInfo != null) {
            bindGameInfo();
        }
		super.onRestart();
	}

    /**
     * Looks the game up by softId. If the database has no task for it, nothing changes and the
     * views keep what bindGameInfo set.
     */
    protected void refreshDownloadState() {
        if (softInfo != null) {
            SoftInfo game = DownloadDbManager.getInstance().getTaskById(this.softInfo.getSoftId());
            if (game != null) {
                this.softInfo.setDownloadStatus(game.getDownloadStatus());
                this.softInfo.setDownloadProgress(game.getDownloadProgress());
                updateDownloadState(this.softInfo);            
            }
        }
    }
    
    /**
     * Swaps the static and dynamic views; downloadLayout is hidden in both cases, and only
     * updateDownloadState's default branch shows it again.
     */
    public void setDownloadVisible(boolean isVisible) {
        if (isVisible) {
            staticView.setVisibility(View.INVISIBLE);
            dynamicView.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.INVISIBLE);
        }else {
            staticView.setVisibility(View.VISIBLE);
            dynamicView.setVisibility(View.INVISIBLE);
            downloadLayout.setVisibility(View.INVISIBLE);
        }
    }
    
}
