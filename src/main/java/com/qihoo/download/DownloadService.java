/*
 * Runs a queue of APK downloads stored through DownloadDbManager, one at a time, driven by start
 * intents whose op extra selects queue, start, pause, delete, delete-with-files, init or stop.
 * currentTask holds the single running ApkDownloadTask: startDownloadTask launches a new task only
 * when it is null, and resetState clears it so startNextDownload can pull the next row with status
 * 1, or stop the service when no such row is left. Each state change is written to the database as
 * a status code and then sent as a DOWNLOAD_STATUS_CHANAGED broadcast carrying softid and
 * downloadStatus. Progress is read from the files on disk first, with the stored value as a
 * fallback.
 */
package com.qihoo.download;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.solravia.MainActivity;
import com.solravia.soft.SoftInfo;
import com.solravia.util.AppUtils;
import com.youxibang.gameemulator.R;

import java.io.File;
import java.io.Serializable;

public class DownloadService extends Service {

    /**
     * Static counter added to 11000 to give each install notification its own id, so earlier
     * notifications stay visible; it lives for the process, not for one service instance.
     */
    private static int installNotificationId = 1;

    /**
     * Built on the first progress update after a reset and reused after that; resetState nulls it,
     * so the next download calls startForeground again.
     */
    private NotificationCompat.Builder downloadNotificationBuilder;
    private NotificationManager notificationManager;

    /**
     * The one running download, or null when idle; the pause, cancel and delete paths compare its
     * task id with the incoming softId to decide whether to stop it and advance the queue.
     */
    private ApkDownloadTask currentTask;
    @SuppressLint("HandlerLeak")
    private Handler handler = new DownloadServiceHandler(this);
    /**
     * Gates both notification methods; while it is false, no notification is posted and
     * startForeground is not called.
     */
    private boolean notificationsEnabled = false;

    /**
     * Returns 100 when the finished file exists, otherwise the temp file's share of getApkSize,
     * and if that is 0, the progress stored on the SoftInfo; a null task gives 0.
     */
    public static int getDownloadProgress(SoftInfo task) {

        int progress = 0;
        if (task != null) {
            // A failure while building or checking the final path is swallowed, so the temp-file
            // estimate below is still tried.
            try {
                String apkPath = task.getFilePath();
                if (new File(apkPath).exists()) {
                    return 100;
                }
            } catch (Exception e1) {
            }
            progress = getFileProgress(task.getTempPath(), task.getApkSize());
            if (progress == 0) {
                progress = task.getDownloadProgress();
            }
        }
        return progress;
    }

    /**
     * Example: a 512-byte temp file with totalSize 2048 gives 512*100/2048 = 25. A zero total or a
     * missing file gives 0, and results are clamped to 0..100, so a temp file larger than
     * totalSize reads as 100.
     */
    public static int getFileProgress(String filePath, long totalSize) {
        int progress = 0;
        if (totalSize != 0) {
            File file = new File(filePath);
            if (file.exists()) {
                progress = (int) (file.length() * 100 / totalSize);
                if (progress < 0) {
                    progress = 0;
                } else if (progress > 100) {
                    progress = 100;
                }
            }
        }
        return progress;
    }

    /**
     * Used for OPERATION_INIT sent without a SoftInfo: if nothing is running, the first stored row
     * with status 4 is set back to 1 and handed to startDownload, which sets it to 4 again once
     * its task starts; when offline, the row stays at 1.
     */
    private void initDownload() {
        Log.d("mytest", "downloadInit");
        if (currentTask == null) {
            SoftInfo download = DownloadDbManager.getInstance().getNextTaskByStatus(4);
            if (download != null) {
                download.setDownloadStatus(1);
                DownloadDbManager.getInstance().updateTaskStatus(download.getSoftId(), 1, download.getDownloadProgress());
                startDownload(download);
            }
        }
    }

    /**
     * Sends the running task's progress with downloadStatus 4; does nothing when idle.
     */
    void broadcastDownloading(int progress) {
        if (currentTask != null) {
            Intent intent = new Intent("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
            intent.putExtra("downloadProgress", progress);
            intent.putExtra("softid", currentTask.getTaskId());
            intent.putExtra("downloadStatus", 4);
            sendBroadcast(intent);
        }
    }

    /**
     * Marks the task as status 5 and, when it is the running one, moves the queue on before telling
     * listeners; the toast appears only when the failure was not caused by a user pause.
     */
    void handleDownloadFailed(SoftInfo download, boolean showFailureToast) {
        if (download != null) {

            if (showFailureToast) {

                AppUtils.showToast(this, String.format(getString(R.string.download_fail), download.getSoftName()));
            }

            Log.w("mytest", "downloadFailed");

            DownloadDbManager.getInstance().updateTaskStatus(download.getSoftId(), 5, download.getDownloadProgress());
            // Advances the queue when the failed entry was the running one or nothing is running;
            // a failure for another queued entry leaves the running download alone.
            if (currentTask == null || download.getSoftId().equals(currentTask.getTaskId())) {
                startNextDownload();
            }

            Intent intent = new Intent("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
            intent.putExtra("softid", download.getSoftId());
            intent.putExtra("downloadStatus", 5);
            intent.putExtra("apksize", download.getApkSize());
            intent.putExtra("versioncode", download.getVersionCode());

            // Computed from the files for the log line below.
            int progress = getDownloadProgress(download);

            intent.putExtra("downloadProgress", progress);

            Log.w("mytest", "current download progress:" + progress);

            // This put replaces the value stored under the same key above, so listeners receive
            // the progress held on the SoftInfo.
            intent.putExtra("downloadProgress", download.getDownloadProgress());
            sendBroadcast(intent);
        }
    }

    /**
     * The package name is sent under the softid key with downloadStatus -1.
     */
    void broadcastLogoReady(String packageName) {
        Intent intent = new Intent("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
        intent.putExtra("softid", packageName);
        intent.putExtra("downloadStatus", -1);
        sendBroadcast(intent);
    }

    /**
     * The first call after resetState builds an ongoing notification that opens MainActivity with
     * startChildExtra 4, and promotes the service with startForeground; later calls only update
     * the title, text and bar under DOWNLOAD_NOTIFICATION_ID.
     */
    private void showDownloadNotification(String name, long totalBytes, int progress) {
        if (notificationsEnabled) {
            if (downloadNotificationBuilder == null) {

                Log.w("mytest", "showDownloadNotification 1  >>> " + name);

                Intent intent = new Intent(this, MainActivity.class);
                intent.addCategory("cn.emulator.lightapp");
                intent.putExtra("startChildExtra", 4);
                PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                downloadNotificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentTitle(getString(R.string.downloading) + " " + name)
                        .setContentText(progress + "%")
                        .setProgress(100, progress, false).setWhen(System.currentTimeMillis()).setAutoCancel(false)
                        .setOngoing(true).setContentIntent(pIntent);
                startForeground(DOWNLOAD_NOTIFICATION_ID, downloadNotificationBuilder.build());
            } else {

                Log.w("mytest", "showDownloadNotification 2  >>> " + name);

                downloadNotificationBuilder.setContentTitle(getString(R.string.downloading) + " " + name);
                downloadNotificationBuilder.setContentText(progress + "%");
                downloadNotificationBuilder.setProgress(100, progress, false);
                notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, downloadNotificationBuilder.build());
            }
        }
    }

    /**
     * Posts a dismissable notification whose tap opens the file as a package archive through
     * ACTION_VIEW with a file URI.
     */
    private void showInstallNotification(String filename, String filePath) {
        if (notificationsEnabled) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file:///" + filePath), ANDROID_VND_PACKAGE_ARCHIVE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder downloadNotificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(filename)
                    .setContentText(getString(R.string.to_install)).setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).setContentIntent(pIntent);
            notificationManager.notify(installNotificationId + 11000, downloadNotificationBuilder.build());
            installNotificationId++;
        }
    }

    /**
     * Compares the final file's length with the expected size through SoftInfo.matchesSize; a
     * missing file has length 0.
     */
    public static boolean isDownloadComplete(Context context, SoftInfo task) {
        long filesize = new File(task.getFilePath()).length();
        return task.matchesSize(filesize);
    }

    /**
     * Clears the running state first so that startDownloadTask will launch the next stored row
     * with status 1; when there is none, the notification is removed and the service stops itself.
     */
    private void startNextDownload() {
        resetState();
        SoftInfo download = DownloadDbManager.getInstance().getNextTaskByStatus(1);
        if (download != null) {
            startDownloadTask(download);
        } else {
            stopForeground(true);

            stopSelf();
        }
    }

    /**
     * Needs a network, a positive getApkSize and a non-empty softId; otherwise nothing happens
     * apart from the offline toast. When addDownloadTask returns true, a LogoDownloadThread is
     * started; either way, startDownloadTask then runs the download or, if one is already running,
     * only reports this entry as status 1.
     */
    private void startDownload(SoftInfo download) {

        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {

            AppUtils.showToast(getApplicationContext(), "网络不通，请稍后再试...");

        } else {

            Log.d("mytest", "downloadStart : ");

            if (download != null) {
                Log.d("mytest", "downloadurl : " + download.getDownloadUrl() + " " + download.getApkSize() + " " + download.getSoftId());
                if (download.getApkSize() > 0 && !TextUtils.isEmpty(download.getSoftId())) {
                    if (DownloadDbManager.getInstance().addDownloadTask(download)) {

                        new LogoDownloadThread(download, handler).start();

                    }

                    startDownloadTask(download);
                }
            }
        }

    }


    /**
     * Must run before another task is started, since startDownloadTask launches only when
     * currentTask is null.
     */
    private void resetState() {
        notificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
        downloadNotificationBuilder = null;
        currentTask = null;
    }

    /**
     * With nothing running, marks the row status 4, starts an ApkDownloadTask, shows the progress
     * notification and broadcasts status 2 with progress, size and version code. Otherwise the
     * entry is left queued, its row is not touched, and status 1 is broadcast with the same
     * fields.
     */
    private void startDownloadTask(SoftInfo download) {
        if (download != null) {

            Log.w("mytest","doDownloadStart >>> " + download.toString());

            Intent intent = new Intent("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
            intent.putExtra("softid", download.getSoftId());
            if (currentTask == null) {

                DownloadDbManager.getInstance().updateTaskStatus(download.getSoftId(), 4, download.getDownloadProgress());
                currentTask = new ApkDownloadTask(this, download, handler);
                currentTask.execute();
                Log.w("mytest","doDownloadStart >>> " + download.getSoftName());
                showDownloadNotification(download.getSoftName(), download.getApkSize(), download.getDownloadProgress());
                intent.putExtra("downloadStatus", 2);
                intent.putExtra("downloadProgress", download.getDownloadProgress());
                intent.putExtra("apksize", download.getApkSize());
                intent.putExtra("versioncode", download.getVersionCode());
            } else {
                intent.putExtra("downloadStatus", 1);
                intent.putExtra("downloadProgress", download.getDownloadProgress());
                intent.putExtra("apksize", download.getApkSize());
                intent.putExtra("versioncode", download.getVersionCode());
            }
            sendBroadcast(intent);
        }
    }

    //send download request
    private void queueDownload(SoftInfo download) {
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showToast(getApplicationContext(), "网络不通，请稍后再试...");
        } else {
            if (download != null) {
                if (DownloadDbManager.getInstance().addDownloadTask(download)) {

                    new LogoDownloadThread(download, handler).start();

                }
                // Unlike startDownload, the database decides whether a download starts here: with
                // no row at status 4, this entry is started and status 3 is broadcast after
                // startDownloadTask's own status 2 broadcast; otherwise status 1 is reported and
                // the entry stays queued.
                SoftInfo downloading = DownloadDbManager.getInstance().getNextTaskByStatus(4);
                Intent intent = new Intent("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
                intent.putExtra("softid", download.getSoftId());
                if (downloading == null) {
                    startDownloadTask(download);
                    intent.putExtra("downloadStatus", 3);
                } else {
                    intent.putExtra("downloadStatus", 1);
                    intent.putExtra("downloadProgress", download.getDownloadProgress());
                    intent.putExtra("apksize", download.getApkSize());
                    intent.putExtra("versioncode", download.getVersionCode());
                }
                sendBroadcast(intent);
            }
        }
    }


    /**
     * Stores status 9 with progress 100, then advances the queue before broadcasting, so the next
     * download has already started when listeners hear of this one; the toast and install
     * notification follow.
     */
    final void onDownloadSuccess(SoftInfo download) {
        if (download != null) {

            Log.w("mytest","downloadSuccess");

            DownloadDbManager.getInstance().updateTaskStatus(download.getSoftId(), 9, 100);
            startNextDownload();

            Intent intent = new Intent("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
            intent.putExtra("softid", download.getSoftId());
            intent.putExtra("downloadStatus", 9);
            sendBroadcast(intent);
            AppUtils.showToast(this, String.format(getString(R.string.download_success), download.getSoftName()));
            Log.i("mytest", "get to install:" + download.getToInstall());
            showInstallNotification(download.getSoftName(), download.getFilePath());

        }
    }

    //send delete download
    private void cancelDownload(SoftInfo download) {
        // Removes the row and, if it belongs to the running task, cancels that task and advances
        // the queue; the files on disk are kept, unlike in deleteDownload. Status 6 is broadcast.
        if (download != null) {
            DownloadDbManager.getInstance().deleteTask(download.getSoftId());
            if (currentTask != null && download.getSoftId().equals(currentTask.getTaskId())) {
                currentTask.cancelDownload();
                startNextDownload();
            }

            Intent intent = new Intent("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
            intent.putExtra("softid", download.getSoftId());
            intent.putExtra("downloadStatus", 6);
            sendBroadcast(intent);
        }
    }

    //send delete download
    private void deleteDownload(SoftInfo download) {
        if (download != null) {
            DownloadDbManager.getInstance().deleteTask(download.getSoftId());
            if (currentTask != null && download.getSoftId().equals(currentTask.getTaskId())) {
                currentTask.cancelDownload();
                startNextDownload();
            }

            // Beyond what cancelDownload does, both the partial temp file and the finished file
            // are removed so no progress survives, and status 7 is broadcast.
            File f = new File(download.getTempPath());
            if (f.exists()) {
                f.delete();
            }
            f = new File(download.getFilePath());
            if (f.exists()) {
                f.delete();
            }
            Intent intent = new Intent("cn.emulator.lightapp.DOWNLOAD_STATUS_CHANAGED");
            intent.putExtra("softid", download.getSoftId());
            intent.putExtra("downloadStatus", 7);
            sendBroadcast(intent);
        }
    }

    //send pause download request from user
    private void pauseDownload(SoftInfo download) {
        // Pausing goes through handleDownloadFailed with no toast, so the row ends at status 5
        // and, if it was running, the queue moves on.
        if (download != null) {
            Log.w("mytest", "downloadPause");
            if (currentTask != null && download.getSoftId().equals(currentTask.getTaskId())) {
                currentTask.cancelDownload();
            }
            handleDownloadFailed(download, false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // onCreate runs before onStartCommand, so notificationManager is set before any op uses
        // it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent, which is ignored here.
        if (intent != null) {
            // A missing op reads as 0, which matches no operation.
            int op = intent.getIntExtra("op", 0);
            Log.d("mytest", "onStartCommand op = " + op);


            Serializable s = intent.getSerializableExtra("appInfo");
            // Every op except OPERATION_INIT needs a SoftInfo under appInfo; without one, only
            // OPERATION_INIT is acted on.
            if (s != null && s instanceof SoftInfo) {

                SoftInfo download = (SoftInfo) s;
                switch (op) {
                    case OPERATION_QUEUE: {
                        queueDownload(download);
                    }
                    break;
                    case OPERATION_PAUSE: {
                        pauseDownload(download);
                    }
                    break;
                    case OPERATION_DELETE: {
                        cancelDownload(download);
                    }
                    break;
                    case OPERATION_DELETE_FILE: {
                        deleteDownload(download);
                    }
                    break;
                    case OPERATION_DOWNLOAD: {
                        startDownload(download);
                    }
                    break;
                    case OPERATION_STOP:{

                        // Stop cancels the running task and clears the state without changing its
                        // database row, then ends the service.
                        if (currentTask != null) {
                            currentTask.cancelDownload();
                        }
                        resetState();
                        stopSelf();

                    }

                }
            } else {
                if (op == OPERATION_INIT) {

                    initDownload();
                }
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Shared by the progress notification, startForeground and the cancel in resetState, so all of
     * them act on the same notification.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 10001;

    /**
     * Values of the op extra read in onStartCommand.
     */
    private static final int OPERATION_DOWNLOAD = 11;
    private static final int OPERATION_QUEUE = 12;
    private static final int OPERATION_PAUSE = 13;
    private static final int OPERATION_DELETE = 14;
    private static final int OPERATION_DELETE_FILE = 15;
    private static final int OPERATION_INIT = 1;
    private static final int OPERATION_STOP = -1;
    private static final String ANDROID_VND_PACKAGE_ARCHIVE = "application/vnd.android.package-archive";

}
