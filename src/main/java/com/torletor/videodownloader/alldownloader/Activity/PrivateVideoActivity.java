/*
 * Lists the videos kept in the hidden ".DownloaderVault" folder on external storage, behind a PIN
 * and email form, with a Facebook banner and interstitial ads. onCreate wires the form buttons to
 * ActivityClickListener2 with different indices, loads the banner, and scans the folder.
 * collectVideos fills two parallel lists: the returned files and the videoDataList field. These
 * two lists are the shared state behind VideoListAdapter. moveFile copies a video, deletes the
 * source and then calls refreshMediaList to rebuild the list. On back press, a pending unhide is
 * sent through EventBus as an "unHideVideo" RefreshDataClass event before the screen closes.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.Google_inter_ads;
import com.torletor.videodownloader.alldownloader.Model.VideoData;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.RefreshDataClass;
import com.torletor.videodownloader.alldownloader.PrefHelper;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.AdLoadListener;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.ActivityClickListener2;
import com.torletor.videodownloader.alldownloader.FileSortComparator;
import com.torletor.videodownloader.alldownloader.VideoListAdapter;
import com.torletor.videodownloader.alldownloader.ColorUtils;
import com.yandex.metrica.YandexMetrica;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

public class PrivateVideoActivity extends BaseActivity {

    /**
     * Root of the hidden folder that is scanned, rebuilt from the external storage path on every
     * refresh.
     */
    public File vaultDir;
    public ArrayList<File> videoFiles;
    /**
     * Filled as a side effect of collectVideos and passed to the adapter along with videoFiles,
     * one entry per collected video.
     */
    public ArrayList<VideoData> videoDataList;
    public VideoListAdapter mediaAdapter;
    public RecyclerView mediaRecycler;

    public AlertDialog.Builder progressDialogBuilder;

    public RelativeLayout emptyView;

    public TextView pinText,forgotText;
    public EditText pinEdit, emailEdit;

    public Button nextButton;

    public ImageView backButton;

    public AdView googleAdView;

    public ScrollView pinLayout;

    public LinearLayout emailLayout;
    public LinearLayout googleBanner;
    public RelativeLayout fbAdContainer;
    public com.facebook.ads.AdView fbAdView;

    public PrefHelper prefs;

    /**
     * When true at back press, an "unHideVideo" event is posted and the flag is cleared.
     */
    public boolean unhideRequested = false;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wallet);

        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        for (int i = 2; i < 5; i++) {
            stes[i].toString();
        }


        // The interstitial is shown on entry, before the rest of the screen is set up.
        Google_inter_ads.googleinter_show(PrivateVideoActivity.this,"privatevideo_oncreate");

        MyApplication.mFirebaseAnalytics.logEvent("private_act_onCreat", new Bundle());

        YandexMetrica.reportEvent("private_act_onCreat");



        forgotText = (TextView)findViewById(R.id.ForgotText);

        prefs = new PrefHelper(this);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(getApplicationContext(), R.color.white));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        // The container may be absent from the layout, so the banner is added only after a null
        // check.
        fbAdContainer = findViewById(R.id.fb_ad_rectangle);
        googleBanner = (LinearLayout) findViewById(R.id.google_banner);

        pinLayout = (ScrollView) findViewById(R.id.PINLayout);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);

        String bannerId = AppConfig.fbBannerId;

        // Instantiate the AdView class.
        fbAdView = new com.facebook.ads.AdView(this, bannerId, AdSize.BANNER_HEIGHT_90);

        // Prepare container
        if (fbAdContainer != null) {
            fbAdContainer.removeAllViews();
            fbAdContainer.addView(fbAdView);
        }

        AdLoadListener adListener = new AdLoadListener(this, 3);

        // Build the loadAd() config parameters and load the ad.
        com.facebook.ads.AdView.AdViewLoadConfig adViewLoadConfig =
                fbAdView
                        .buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build();

        // The banner loads on its own schedule, and the listener passed in the config receives the
        // result.
        fbAdView.loadAd(adViewLoadConfig);

        forgotText.setOnClickListener(new ActivityClickListener2(this,0));

        emailLayout = (LinearLayout) findViewById(R.id.EmailLayout);
        pinText = (TextView) findViewById(R.id.PINText);
        pinEdit = (EditText) findViewById(R.id.PIN);
        emailEdit = (EditText) findViewById(R.id.Email);

        backButton = (ImageView) findViewById(R.id.title_back);
        nextButton = (Button) findViewById(R.id.Next);

        // When the stored "myPIN" value is empty, the label switches to the select-your-PIN
        // prompt.
        if (TextUtils.equals(prefs.getString("myPIN"),"")){
            pinText.setText(R.string.select_your_pin);
        }

        // The email form is shown only while the stored "FName" value is empty.
        if (TextUtils.equals(prefs.getString("FName"),"")){
            emailLayout.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new ActivityClickListener2(this,1));
        nextButton.setOnClickListener(new ActivityClickListener2(this,2));

        progressDialogBuilder = new AlertDialog.Builder(this);
        progressDialogBuilder.setView(R.layout.progress_dialog);
        AlertDialog alert = progressDialogBuilder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        prefs = new PrefHelper(this);

        // The leading dot makes the folder hidden under common file-listing conventions.
        vaultDir = new File(Environment.getExternalStorageDirectory() + "/.DownloaderVault");

        mediaRecycler = (RecyclerView)findViewById(R.id.recyclerViewMedia);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mediaRecycler.setLayoutManager(mLayoutManager);

        // Scanning also refills videoDataList, so it must finish before that list is reversed and
        // handed to the adapter.
        videoFiles   = collectVideos(vaultDir);
        Collections.sort(videoFiles,new FileSortComparator(0));
        Collections.reverse(videoDataList);
        mediaAdapter = new VideoListAdapter(this, videoFiles, videoDataList, this);

        mediaRecycler.setAdapter(mediaAdapter);

    }

    /**
     * Walks the folder tree and collects files whose lower-cased name ends with a known video
     * extension. Each call starts a new videoDataList; a subfolder's entries are added to its
     * parent's list, so the list matches the returned files.
     */
    public final ArrayList<File> collectVideos(File f) {
        videoDataList = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, so a missing vault
        // gives an empty result.
        File[] children = f.listFiles();
        if (children != null) {
            for (File file : children) {
                if (file.isDirectory()) {
                    // The recursive call replaces the field with a new list, so the parent's list
                    // is saved first. The child's entries are then appended to it and the field is
                    // restored. For example, if a.mp4 is already listed and sub/b.mkv is found
                    // next, the parent list becomes [a, b].
                    ArrayList<VideoData> parentData = videoDataList;
                    files.addAll(collectVideos(file));
                    parentData.addAll(videoDataList);
                    videoDataList = parentData;
                } else
                    if (file.getName().toLowerCase().endsWith(".mkv")||file.getName().toLowerCase().endsWith(".ts")|| file.getName().toLowerCase().endsWith(".MKV")|| file.getName().toLowerCase().endsWith(".webm")||file.getName().toLowerCase().endsWith(".mp4")|| file.getName().toLowerCase().endsWith(".avi")|| file.getName().toLowerCase().endsWith(".3gp")|| file.getName().toLowerCase().endsWith(".mov")|| file.getName().toLowerCase().endsWith(".flv")||file.getName().toLowerCase().endsWith(".MP4")){
                        // The name is lower-cased before the checks, so "Clip.MP4" matches ".mp4".
                        files.add(file);
                        videoDataList.add(new VideoData(file.getAbsolutePath(),file.getName()));
                    }

            }
        }
        return files;
    }

    /**
     * Rebuilds both lists from disk and replaces the adapter instead of patching the old one, and
     * here the sort uses comparator mode 1.
     */
    public final void refreshMediaList(){
        vaultDir = new File(Environment.getExternalStorageDirectory() + "/.DownloaderVault");
        collectVideos(vaultDir);
        videoFiles = collectVideos(vaultDir);
        Collections.sort(videoFiles,new FileSortComparator(1));

        mediaAdapter = new VideoListAdapter(this, videoFiles, videoDataList, this);
        Collections.reverse(videoDataList);
        mediaRecycler.setAdapter(mediaAdapter);
        mediaAdapter.notifyDataSetChanged();
    }
    /**
     * Copies through a channel, then removes the source's MediaStore row and file and scans the
     * target so the gallery reflects the move. A copy failure throws before anything is deleted;
     * transferTo may copy less than asked, so it runs until the whole source is copied.
     */
    public final void moveFile(File fileObj, File location) throws IOException {
        try (FileInputStream initialStream = new FileInputStream(fileObj);
             FileOutputStream targetStream = new  FileOutputStream(location)) {
            FileChannel src = initialStream.getChannel();
            // Each pass starts where the last one stopped. For example, if a 10 MB source gets 4
            // MB on the first call, the next call copies from offset 4 MB and asks for the
            // remaining 6 MB.
            for (long copied = 0; copied < src.size(); ) {
                copied += src.transferTo(copied, src.size() - copied, targetStream.getChannel());
            }
        }
        try {
            // The MediaStore row is matched by its DATA path, so the gallery stops listing the old
            // location.
            getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{fileObj.getAbsolutePath()});
            // A failed delete counts as an error only if the file is still there; a file that is
            // already gone is treated as removed.
            if (!fileObj.delete() && fileObj.exists()) {
                location.delete();
                throw new IOException("Could not delete " + fileObj);
            }
            // The target is scanned with no MIME type or callback, so the scan runs in the
            // background.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{location.getAbsolutePath()}, null, null);
            // The list is rebuilt only after a successful delete and scan; the catch below skips
            // it.
            refreshMediaList();
        }catch (Throwable e){
            // Errors after the copy are shown as a toast. If the source could not be deleted, the
            // copy was removed, so the video is not left in both places.
            Toast.makeText(this, "Second"+e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onBackPressed() {

        // The interstitial is offered before the screen closes.
        Google_inter_ads.googleinter_show(PrivateVideoActivity.this,"privatevideo_backess");

        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "private_act_onBack","private_act_onBack");

        // The event lets EventBus subscribers elsewhere reload their lists after videos were
        // unhidden here.
        if (unhideRequested) {
            RefreshDataClass refreshDataClass = new RefreshDataClass();
            refreshDataClass.setForWhich("unHideVideo");
            EventBus.getDefault().post(refreshDataClass);

            unhideRequested = false;
        }

        // finish is called directly instead of the superclass back handling.
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The banner was created in onCreate and must be destroyed with the screen to release its
        // resources.
        fbAdView.destroy();
    }



}
