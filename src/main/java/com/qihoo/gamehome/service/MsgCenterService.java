/*
 * Long-lived service that keeps a push client connected and turns incoming push messages into
 * status bar notifications. onCreate starts a PushConnectThread. On failure, connectPushClient
 * waits on waitLock and starts another thread; lost connections also wait on waitLock, which the
 * connectivity receiver notifies when the network returns. onStartCommand requests sticky restarts
 * and, on older platforms, foreground status. onDestroy undoes the foreground state, the receiver,
 * the push connection and the callback list. The push listener calls showNotification and
 * isTargetedAtThisApp and shares handler and lastMessageId.
 */
package com.qihoo.gamehome.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.solravia.MainActivity;
import com.qihoo.gamehome.model.NotificationDetail;
import com.qihoo.gamehome.model.PushMessage;
import com.qihoo.gamehome.push.client.PushClient;
import com.qihoo.gamehome.push.client.util.Md5Util;
import com.qihoo.gamehome.util.DeviceIdUtil;
import com.qihoo.gamehome.util.Logger;
import com.youxibang.gameemulator.R;

public class MsgCenterService extends Service {
    final RemoteCallbackList callbacks = new RemoteCallbackList();
    private final MsgCenterStub binder = new BinderImpl(this);
    private PushClient pushClient;
    private NotificationManager notificationManager;
    MsgHandler handler;
    /**
     * Monitor shared with ConnectivityReceiver and PushMessageListener: reconnect paths wait on
     * it, and the receiver notifies it when the network is up.
     */
    Object waitLock = new Object();
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private static Object sLock = new Object();
    /**
     * Id of the last message shown as a notification. It is read and set by PushMessageListener
     * under its lock to skip repeats, and being static it spans service instances within one
     * process.
     */
    static Long lastMessageId = 0L;
 
    @Override
    public IBinder onBind(Intent intent) {
        return binder; 
    }  

    @Override
    public void onCreate() { 
		super.onCreate();
		initialize();
    }

    private void initialize() {
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        handler = new MsgHandler(this);
        new PushConnectThread(this).start();   
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override 
    public void onDestroy() {
        shutdown();
        super.onDestroy();
    }

    private void shutdown() {
        stopForegroundNotification();
        unregisterReceiver(connectivityReceiver);
        disconnectPushClient();
        if (callbacks != null) {
            callbacks.kill();
        }
    }
    
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    } 

    /**
     * On failure this waits 30 s, or until the network comes back, and retries on a new thread, so
     * a push server that stays down no longer deepens the stack.
     */
    final void connectPushClient() {
        String imei = DeviceIdUtil.getImei(this);
        String pkgName = this.getPackageName();
        Logger.d("qtest", "imei == " + imei + " pkgName == " + pkgName);
        // The push user id joins the package name and the MD5 of the device id with a plus sign,
        // followed by a fixed suffix.
        String userId = pkgName +"+" + Md5Util.md5(imei) + "@strategy";
 	    pushClient = new PushClient(userId, 5 * 60, 3);
 	    Logger.d("qtest", "userId == " + userId);
        try {
            pushClient.connect();
            // The listener is attached only after connect returns, so a failed attempt leaves a
            // client with no listener.
            pushClient.setMessageListener(new PushMessageListener(this));
        } catch (Exception e) {
        	Logger.d("qtest", "startPushMessageService Exception :"  + e);
        	// An interrupt is ignored, and the new thread is started either way.
        	synchronized(waitLock) { try { waitLock.wait(30 * 1000L); } catch (InterruptedException ie) { } }
        	new PushConnectThread(this).start();
        }
    }
    
    private void disconnectPushClient() {
    	if (pushClient != null) {
            pushClient.disconnect();
            // Nulling the field makes a second call do nothing.
            pushClient = null;  
    	}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundCompat();
        // START_STICKY asks the system to recreate the service after it is killed, so onCreate
        // runs initialize again.
        return START_STICKY;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind instead of onBind when clients bind again.
        return true; 
    }
    
    private void startForegroundCompat() {
        // Foreground is requested only on API 17 and below, under the id Integer.MAX_VALUE that
        // stopForegroundNotification cancels.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            startForeground(Integer.MAX_VALUE, new Notification(0, null, System.currentTimeMillis()));
        }
    }

    private void stopForegroundNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(Integer.MAX_VALUE);
        }
        stopForeground(true);
    }

    void showNotification(NotificationDetail clickInfo) {
		if(clickInfo != null){
    		Context context = getApplicationContext();  
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
			String tickerText = clickInfo.notificationTitle; 
			long when = System.currentTimeMillis();
			Notification n = new Notification(R.drawable.smallicon, tickerText, when);  
			n.flags = Notification.FLAG_AUTO_CANCEL;  
			String title = clickInfo.notificationSpreadTitle;
		    String content = clickInfo.notificationText;
		    Uri url = Uri.parse(clickInfo.clickUrl);
		    Intent i = new Intent(this, MainActivity.class);
		    i.setData(url);
		    i.putExtra("url_type", clickInfo.urlOpen);
            i.addCategory(getString(R.string.pkg_name));
		    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0); 
		    n.defaults = Notification.DEFAULT_SOUND;  
			n.setLatestEventInfo(context, title, content, contentIntent);  
			// The id is the hash of the expanded title, so notifications with the same title
			// replace each other. The concatenation turns a null title into the text null instead
			// of throwing.
			mNotificationManager.notify((""+title).hashCode(), n);  
		}
	} 

    /**
     * The extra string lists packages to exclude, matched as substrings. For example, extra
     * "a.b,c.d" excludes package "c.d". Otherwise the target package must equal this package
     * exactly.
     */
    protected boolean isTargetedAtThisApp(PushMessage pushmessage) {
    	
    	 String excludePkgs =  pushmessage.content.extra == null ? "" : pushmessage.content.extra;
    	 String pkgName = getPackageName();
    	 if(TextUtils.isEmpty(pkgName)) return false;
    	 int index = excludePkgs.indexOf(pkgName);
    	 if ( -1 != index ) {
				 return false;
		 } else {
		    return pkgName.equals(pushmessage.content.targetPackage);
		 }
	}
	 
}
