/*
 * Runs downloads as a foreground service: each start command turns an intent's URL and optional
 * name into a download task and records it in a row of static, index-aligned lists that UI code
 * reads. The task's progress, cancel, completion and error listeners update that row, refresh the
 * adapter or post EventBus events, and keep the shared notification showing the running count. A
 * static Handler, rebuilt on each start, later builds a fresh task for the row at
 * DownloadQueueState.currentFileIndex when it receives message 1. The service stops itself once
 * the running count drops back to zero.
 */
package com.torletor.videodownloader.alldownloader.Service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.torletor.videodownloader.alldownloader.Activity.MainActivity;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.RefreshDataClass;
import com.torletor.videodownloader.alldownloader.DownloadProgress;
import com.torletor.videodownloader.alldownloader.NetworkConfig;
import com.torletor.videodownloader.alldownloader.DownloadAdapterHolder;
import com.torletor.videodownloader.alldownloader.DownloadQueueState;
import com.torletor.videodownloader.alldownloader.ReusablePool;
import com.torletor.videodownloader.alldownloader.DownloadTask;
import com.torletor.videodownloader.alldownloader.NotificationBuilder;
import com.torletor.videodownloader.alldownloader.DownloadRequest;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.LibraryInitializer;
import com.torletor.videodownloader.alldownloader.DownloadStatusProvider;
import com.torletor.videodownloader.alldownloader.DownloadCancelListener;
import com.torletor.videodownloader.alldownloader.PermissionHelper;
import com.torletor.videodownloader.alldownloader.DownloadCompleteListener;
import com.torletor.videodownloader.alldownloader.DownloadError;
import com.torletor.videodownloader.alldownloader.DownloadProgressListener;
import com.torletor.videodownloader.alldownloader.LocalBroadcastHelper;
import com.torletor.videodownloader.alldownloader.DownloaderConfig;
import com.yandex.metrica.YandexMetrica;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Its state is mostly static, so rows and counters outlive one start command and are shared with
 * other classes that read or change them.
 */
public class Downloader_service extends Service {
    /**
     * These three fields are overwritten by every start command, so each one reflects only the
     * latest intent; the listeners read path when they run, not when they were built.
     */
    private String myHTTPUrl;
    private String path;
    private String NameOfFile;
    /**
     * Rebuilt on every onStartCommand, so senders always reach the callback of the latest start.
     */
    public static Handler handler_donwload;
    public NotificationManagerCompat notificationManagerCompat;
    public boolean iserror = false;
    /**
     * Each list below holds one column of a download table, and a single index refers to one
     * download in all of them; every add and remove must touch all eight lists so the indexes stay
     * aligned.
     */
    public static ArrayList<Integer> downloading_file_id = new ArrayList<>();
    public static ArrayList<String> downloading_file_name = new ArrayList<>();
    public static ArrayList<String> downloading_file_status = new ArrayList<>();
    public static ArrayList<Integer> downloading_file_progress = new ArrayList<>();
    public static ArrayList<String> downloading_file_total_size = new ArrayList<>();
    public static ArrayList<Boolean> downloading_error_file = new ArrayList<>();
    public static ArrayList<String> downloading_file_url = new ArrayList<>();

    public static int no_of_running_downloads = 0;
    /**
     * Counts downloads still in progress; it goes up once per start command and down once on each
     * completion or cancel, and reaching zero stops the service.
     */
    public static int total_number_of_downloads = 0;
    public static ArrayList<Boolean> did_user_paused = new ArrayList<>();
    /**
     * Progress shows downloaded MB with two decimals and the total with one, e.g. "5.00 Mb / 20.0
     * Mb".
     */
    DecimalFormat progress_conversion=new DecimalFormat("0.00");
    DecimalFormat total_size_conversion=new DecimalFormat("0.0");




    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds a new notification each time it is called; callers change only the content text and
     * post it under id 1, so it replaces the foreground notification.
     */
    public NotificationBuilder createNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("not", true);
        NotificationBuilder mBuilder = new NotificationBuilder(this,"downloadServiceID");
        mBuilder.notification.icon = R.drawable.ic_file_download_black_24dp;
        mBuilder.setContentTitle("Downloader");
        mBuilder.setContentText("Downloading..");
        mBuilder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        // Tapping the notification opens MainActivity with the boolean extra "not" set to true.
        mBuilder.contentIntent = PendingIntent.getActivity(this, 33554432, notificationIntent,PendingIntent.FLAG_MUTABLE);
        return mBuilder;
    }

    /**
     * Sets the shared DownloaderConfig before LibraryInitializer.init() runs, so the library
     * starts with 20-second connect and read timeouts, the given user agent and a ReusablePool of
     * 4.
     */
    public Downloader_service() {
        getApplication();
        NetworkConfig networkConfig=new NetworkConfig();
        DownloaderConfig config = DownloaderConfig.instance;
        config.connectTimeout=20000;
        config.readTimeout=20000;
        config.userAgent= "PRDownloader";
        config.networkConfig=networkConfig;
        config.pool =new ReusablePool(4);
        LibraryInitializer.init();
    }

    @Override
    public void onDestroy() {
        // Passing false leaves the last posted notification in place while leaving foreground
        // state.
        stopForeground(false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Called before any work so that a service started in the foreground meets the Android
        // rule of promoting itself quickly.
        startForeground(1, createNotification().build());
        try {
            if (intent != null) {
                if (intent.hasExtra("key")) {
                    myHTTPUrl = intent.getStringExtra("key");
                } else {
                    stopForeground(true);
                    stopSelf();
                }
                notificationManagerCompat = NotificationManagerCompat.from(Downloader_service.this);
                // Files go into a folder named by the download_dir_name string inside the public
                // Downloads directory.
                this.path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getResources().getString(R.string.download_dir_name);
                if (intent.hasExtra("videoName")) {
                    // The extension comes from the URL, e.g. videoName "clip" and a URL ending in
                    // ".mp4" give "clip.mp4".
                    this.NameOfFile = intent.getStringExtra("videoName") + "." + MimeTypeMap.getFileExtensionFromUrl(this.myHTTPUrl);
                } else {
                    // With no supplied name, the name and extension are guessed from the URL
                    // itself.
                    this.NameOfFile = URLUtil.guessFileName(this.myHTTPUrl, null, MimeTypeMap.getFileExtensionFromUrl(this.myHTTPUrl));
                }
            } else {
                // A sticky restart brings no intent and so nothing to download.
                stopSelf();
                return START_NOT_STICKY;
            }
        } catch (Exception e) {
        }

        // Progress and size are appended here, before the other columns; the rest of the row is
        // appended below after the listeners are attached.
        downloading_file_progress.add(0);
        downloading_file_total_size.add("Queued..");
        DownloadRequest request = new DownloadRequest(myHTTPUrl, path, NameOfFile);
        DownloadTask downloadTask = new DownloadTask(request);
        // A one-element array lets the anonymous listener update the last refresh time, since
        // captured locals must be effectively final.
        long[] lastRefreshTime=new long[1];
        lastRefreshTime[0]=Calendar.getInstance().getTimeInMillis();
        downloadTask.onProgressListener = new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {
                // Whole-number percent using integer math: 5242880 of 20971520 bytes gives
                // 524288000 / 20971520 = 25.
                long percent = (progress.downloaded * 100 / progress.total);

                // Finds this task's row by its id, since other rows may have been removed and the
                // index may have shifted since the row was added.
                for (int i = 0; i < downloading_file_id.size(); i++) {
                    if (downloading_file_id.get(i) == downloadTask.id) {
                        downloading_file_progress.set(i, (int) percent);
                        // Bytes are divided by 1048576 (2^20) to get MB; 5242880 of 20971520 bytes
                        // gives "5.00 Mb / 20.0 Mb".
                        downloading_file_total_size.set(i,progress_conversion.format(progress.downloaded/(double)1048576)+" Mb / "+total_size_conversion.format(((double)progress.total/(double)1048576))+" Mb");
                        // The stored values change on every callback, but events and adapter
                        // refreshes are throttled to at most one every 500 ms per task.
                        if(Calendar.getInstance().getTimeInMillis()-lastRefreshTime[0]>500) {
                            lastRefreshTime[0]=Calendar.getInstance().getTimeInMillis();  // 500ms
                            RefreshDataClass refreshDataClass = new RefreshDataClass();
                            refreshDataClass.setForWhich("CODE");
                            refreshDataClass.setPosition(1);
                            EventBus.getDefault().post(refreshDataClass);
                            if(DownloadAdapterHolder.adapter!=null)
                            DownloadAdapterHolder.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        downloadTask.onCancelListener = new DownloadCancelListener() {
            @Override
            public void onCancel() {
                // Cancel lowers the count and updates the notification but does not remove the row
                // from the lists, unlike completion.
                total_number_of_downloads--;
                // From API 33 on, posting notifications needs POST_NOTIFICATIONS. Without it only
                // the notification update is skipped; the stopSelf check still runs.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                    if (PermissionHelper.checkPermission(getBaseContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        // A service context is not an Activity, so a request is only possible from one
                        if (getBaseContext() instanceof Activity) {
                            PermissionHelper.requestPermission((Activity) getBaseContext(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1010);
                        }
                    }
                }
                // Before API 33 no runtime permission is needed, so the update is posted; from 33
                // on, it is posted only if the permission is held.
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU || PermissionHelper.checkPermission(getBaseContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                    notificationManagerCompat.notify(1, createNotification().setContentText(total_number_of_downloads + " file(s) downloading...").build());

                // The last active download ended, so an event with position 2 is posted and the
                // service stops.
                if (total_number_of_downloads == 0) {
                    RefreshDataClass refreshDataClass = new RefreshDataClass();
                    refreshDataClass.setForWhich("CODE");
                    refreshDataClass.setPosition(2);
                    EventBus.getDefault().post(refreshDataClass);

                    stopSelf();
                }
                AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"Download_cancel","Download_cancel");

            }
        };
        downloadTask.setDownloadListener(new DownloadCompleteListener() {
            @SuppressLint({"WrongConstant", "InvalidAnalyticsName"})
            @Override
            public void onDownloadComplete() {
                // The loop keeps running after a match and removes by index, so it relies on the
                // id being found in just one row.
                for (int i = 0; i < downloading_file_id.size(); i++) {
                    if (downloading_file_id.get(i) == downloadTask.id) {
                        try {
                            // Asks the media scanner to pick up the new file so it shows up in
                            // other apps.
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path, downloadTask.fileName))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"Download_successfuly","Download_successfuly");
                        Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
                        // The row is removed from all eight lists at the same index so the
                        // remaining rows stay aligned.
                        downloading_file_url.remove(i);
                        downloading_file_id.remove(i);
                        downloading_file_name.remove(i);
                        downloading_file_total_size.remove(i);
                        downloading_file_status.remove(i);
                        downloading_file_progress.remove(i);
                        did_user_paused.remove(i);
                        downloading_error_file.remove(i);
                        if(DownloadAdapterHolder.adapter!=null)
                            DownloadAdapterHolder.adapter.notifyDataSetChanged();
                        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"Download_Complete","Download_Complete");
                    }
                }
                // Decremented once per completion whether or not a row was found for the task id.
                total_number_of_downloads--;
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU || PermissionHelper.checkPermission(getBaseContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                    notificationManagerCompat.notify(1, createNotification().setContentText(total_number_of_downloads + " file(s) downloading...").build());
                if (total_number_of_downloads == 0) {
                    RefreshDataClass refreshDataClass = new RefreshDataClass();
                    refreshDataClass.setForWhich("CODE");
                    refreshDataClass.setPosition(2);
                    EventBus.getDefault().post(refreshDataClass);

                    stopSelf();
                }
            }

            @Override
            public void onError(DownloadError error) {
                AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"Download_error","Download_error");
                // When the count is already zero, nothing is flagged or refreshed; the count
                // itself is never lowered here, so a failed download keeps the service running.
                if (total_number_of_downloads != 0) {
                    for(int i=0;i<downloading_file_id.size();i++){
                        try{
                            if (downloading_file_id.get(i) == downloadTask.id) {
                                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU || PermissionHelper.checkPermission(getBaseContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                                    notificationManagerCompat.notify(1, createNotification().setContentText(total_number_of_downloads + " file(s) downloading...").build());
                                // Flags the row so the UI can show it as failed; the row stays in
                                // the lists so it can be restarted later.
                                downloading_error_file.set(i,true);
                            }
                        }catch (Exception ex){
                            // Any error while checking or flagging a row is rethrown unchecked and
                            // ends the callback.
                            throw new RuntimeException(ex);
                        }

                    }
                    if(DownloadAdapterHolder.adapter!=null)
                        DownloadAdapterHolder.adapter.notifyDataSetChanged();
                }
            }

        });
        // Completes the row whose progress and size were appended above; from here on, all eight
        // lists have the same length.
        downloading_file_url.add(myHTTPUrl);

        downloading_file_id.add(downloadTask.id);
        downloading_file_name.add(downloadTask.fileName);
        // A text snapshot of the task's status when it was queued; nothing shown here updates it
        // later.
        downloading_file_status.add(DownloadStatusProvider.getStatus(downloadTask.id).toString());
        did_user_paused.add(false);
        downloading_error_file.add(false);
        // Counted here, after the row is complete, and shown in the notification posted just
        // below.
        total_number_of_downloads++;
        try {
            notificationManagerCompat.notify(1, createNotification().setContentText(total_number_of_downloads + " file(s) downloading...").build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created without a Looper argument, so it binds to the thread running onStartCommand,
        // which is the main thread for a service.
        handler_donwload = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Restarts the download stored at DownloadQueueState.currentFileIndex
                if (msg.what == 1) {
                    // Clears the code on the received message so the same Message object is not
                    // handled as a restart again.
                    msg.what = 0;

                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getResources().getString(R.string.download_dir_name);
                    // Other code must set DownloadQueueState.currentFileIndex to a valid row
                    // first; the URL and stored file name are read from that row and the path is
                    // rebuilt.
                    DownloadRequest request = new DownloadRequest(downloading_file_url.get(DownloadQueueState.currentFileIndex), path, downloading_file_name.get(DownloadQueueState.currentFileIndex));
                    // The new task gets the id of the first attempt (same url and file), so its
                    // listeners find the stored entry by it.
                    DownloadTask downloadTask = new DownloadTask(request);
                    long[] lastRefreshTime=new long[1];
                    lastRefreshTime[0]=Calendar.getInstance().getTimeInMillis();
                    // Same progress handling as the first attempt: update the matching row and
                    // throttle refreshes to 500 ms.
                    downloadTask.onProgressListener = new DownloadProgressListener() {
                        @Override
                        public void onProgress(DownloadProgress progress) {
                            long percent = (progress.downloaded * 100 / progress.total);

                            for (int i = 0; i < downloading_file_id.size(); i++) {
                                if (downloading_file_id.get(i) == downloadTask.id) {
                                    downloading_file_progress.set(i, (int) percent);
                                    downloading_file_total_size.set(i,progress_conversion.format(progress.downloaded/(double)1048576)+" Mb / "+total_size_conversion.format(((double)progress.total/(double)1048576))+" Mb");
                                    if(Calendar.getInstance().getTimeInMillis()-lastRefreshTime[0]>500) {
                                        lastRefreshTime[0]=Calendar.getInstance().getTimeInMillis();
                                        RefreshDataClass refreshDataClass = new RefreshDataClass();
                                        refreshDataClass.setForWhich("CODE");
                                        refreshDataClass.setPosition(1);
                                        EventBus.getDefault().post(refreshDataClass);
                                        if(DownloadAdapterHolder.adapter!=null)
                                            DownloadAdapterHolder.adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    };
                    // Unlike the first attempt, this cancel handler does not try to request the
                    // notification permission; it only checks it.
                    downloadTask.onCancelListener = new DownloadCancelListener() {
                        @Override
                        public void onCancel() {
                            total_number_of_downloads--;
                            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU || PermissionHelper.checkPermission(getBaseContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                                notificationManagerCompat.notify(1, createNotification().setContentText(total_number_of_downloads + " file(s) downloading...").build());
                            if (total_number_of_downloads == 0) {
                                RefreshDataClass refreshDataClass = new RefreshDataClass();
                                refreshDataClass.setForWhich("CODE");
                                refreshDataClass.setPosition(2);
                                EventBus.getDefault().post(refreshDataClass);

                                stopSelf();
                            }
                            try {
                                MyApplication.mFirebaseAnalytics.logEvent("download_service_download_cancel", new Bundle());
                                YandexMetrica.reportEvent("download_service_download_cancel");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    };
                    // No new row is added and the count is not raised for the restart; completion
                    // below removes the existing row and lowers the count as for a first attempt.
                    downloadTask.setDownloadListener(new DownloadCompleteListener() {
                        @SuppressLint({"WrongConstant", "InvalidAnalyticsName"})
                        @Override
                        public void onDownloadComplete() {
                            for (int i = 0; i < downloading_file_id.size(); i++) {
                                if (downloading_file_id.get(i) == downloadTask.id) {
                                    try {
                                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path, downloadTask.fileName))));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
                                    Context baseContext = getBaseContext();
                                    LocalBroadcastHelper broadcastHelper;
                                    // Creates the shared LocalBroadcastHelper once under its lock,
                                    // so concurrent callers end up with the same instance.
                                    synchronized (LocalBroadcastHelper.LOCK) {
                                        if (LocalBroadcastHelper.instance == null) {
                                            LocalBroadcastHelper.instance = new LocalBroadcastHelper(baseContext.getApplicationContext());
                                        }
                                        broadcastHelper = LocalBroadcastHelper.instance;
                                    }
                                    // Only the restarted path sends this local "DOWNLOAD_REFRESH"
                                    // broadcast, in addition to the adapter refresh.
                                    broadcastHelper.sendBroadcast(new Intent("DOWNLOAD_REFRESH"));
                                    downloading_file_url.remove(i);
                                    downloading_file_id.remove(i);
                                    downloading_file_name.remove(i);
                                    downloading_file_total_size.remove(i);
                                    downloading_file_status.remove(i);
                                    downloading_file_progress.remove(i);
                                    did_user_paused.remove(i);
                                    downloading_error_file.remove(i);
                                    if(DownloadAdapterHolder.adapter!=null)
                                        DownloadAdapterHolder.adapter.notifyDataSetChanged();
                                    AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"download_service_download_sucess","download_service_download_sucess");
                                }
                            }
                            // As on the first attempt, the count drops by one whether or not a row
                            // matched.
                            total_number_of_downloads--;
                            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU || PermissionHelper.checkPermission(getBaseContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                                notificationManagerCompat.notify(1, createNotification().setContentText(total_number_of_downloads + " file(s) downloading...").build());
                            if (total_number_of_downloads == 0) {
                                RefreshDataClass refreshDataClass = new RefreshDataClass();
                                refreshDataClass.setForWhich("CODE");
                                refreshDataClass.setPosition(2);
                                EventBus.getDefault().post(refreshDataClass);

                                stopSelf();
                            }
                        }

                        @Override
                        public void onError(DownloadError error) {
                            // For the restarted task, an error flags the entry again, as on the
                            // first attempt, and reports an analytics event. The counter is left
                            // unchanged.
                            for (int i = 0; i < downloading_file_id.size(); i++) {
                                if (downloading_file_id.get(i) == downloadTask.id) downloading_error_file.set(i, true);
                            }
                            if(DownloadAdapterHolder.adapter!=null)
                                DownloadAdapterHolder.adapter.notifyDataSetChanged();
                            try {
                                Objects.toString(error);
                                MyApplication.mFirebaseAnalytics.logEvent("download_service_download_error", new Bundle());
                                YandexMetrica.reportEvent("download_service_download_error");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Returning false means the Handler's own handleMessage also runs after this
                // callback.
                return false;

            }
        });
        // The default return lets the system restart the service after it is killed; that restart
        // brings a null intent, which the early branch above handles.
        return super.onStartCommand(intent, flags, startId);
    }
}
