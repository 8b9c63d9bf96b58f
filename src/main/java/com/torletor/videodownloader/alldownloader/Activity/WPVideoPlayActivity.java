/*
 * Plays a list of saved status videos in a full-screen vertical pager and lets the user save or
 * share the current one. onCreate reads the list as JSON from shared preferences and builds a
 * RecyclerView that snaps one item per page. It also installs a banner ad and starts at the page
 * given by the intent. The Player callbacks show a buffering animation, show a one-time swipe hint
 * and move to the next page when a video ends. Saving goes through copyFile and
 * copyFileOrDirectory for plain file paths, or through saveVideoToDownloads for MediaStore. Both
 * routes post a refresh event and then share according to shareMode, and the lifecycle callbacks
 * pause the player and swap the play and pause buttons.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AdSize;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.RefreshDataClass;
import com.torletor.videodownloader.alldownloader.VideoPageAdapter;
import com.torletor.videodownloader.alldownloader.DelayedAction;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.AdLoadListener;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.ColorUtils;
import com.torletor.videodownloader.alldownloader.VideoScrollListener;
import com.torletor.videodownloader.alldownloader.VideoItemClickListener;
import com.torletor.videodownloader.alldownloader.BackClickListener;
import com.yandex.metrica.YandexMetrica;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * The activity implements both listener interfaces, so it can be passed as the audio-focus
 * listener and as a player event listener itself.
 */
@SuppressLint("WrongConstant")
public class WPVideoPlayActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {
    /**
     * Start page used when the intent extras carry no "pos1" value.
     */
    public static final int DEFAULT_POSITION = 0;
    /**
     * May be null; onBackPressed, onPause, onStop and onDestroy all check it before use, and
     * onDestroy releases it.
     */
    public SimpleExoPlayer player;
    public AudioManager audioManager;
    public WPVideoPlayActivity activity;
    public ImageView img_back;
    public LottieAnimationView progress_down;
    public ImageButton pauseButton;
    public ImageButton playButton;
    public CacheDataSourceFactory cacheDataSourceFactory;
    public LottieAnimationView screen_up;
    /**
     * onAudioFocusChange acts on this player, not on player.
     */
    public SimpleExoPlayer player_audio;
    /**
     * Starts at 1, onPause sets it to 2, and copyFile moves it from 2 to 3 when a save-only copy
     * (shareMode 0) finishes after a pause.
     */
    public int pauseStatus = 1;
    /**
     * Set only when a transient focus loss pauses audio that was playing; cleared on a permanent
     * loss and on every focus gain.
     */
    public boolean resumeOnFocusGain = false;
    /**
     * Page to open first, read from the intent extras in onCreate.
     */
    public int pos1;
    // 0 = save only, 1 = share, 2 = share to WhatsApp
    public int shareMode = 0;
    public LinearLayout google_banner_container;
    public AdView google_ad;
    public RelativeLayout fb_banner_container;
    public com.facebook.ads.AdView fb_ad;
    /**
     * Starts at -1. The share code reads it as an index into videoList, and STATE_ENDED reads it
     * as the page now playing, so it must be valid before either runs.
     */
    public int currentIndex = -1;
    /**
     * Stays null when the intent has no extras, because it is only filled inside that branch of
     * onCreate.
     */
    public ArrayList<ModelStatus> videoList;
    public RecyclerView rv_play;
    public LinearLayoutManager mLayoutManager;
    public VideoPageAdapter mAdapter;

    /**
     * Stops playback, then posts a "whatsappVideo" refresh event so subscribers can reload before
     * the activity finishes.
     */
    @Override
    public final void onBackPressed() {
        if (player != null) {
            player.setPlayWhenReady(false);

        }
        RefreshDataClass refreshDataClass = new RefreshDataClass();
        refreshDataClass.setForWhich("whatsappVideo");
        EventBus.getDefault().post(refreshDataClass);
        MyApplication.mFirebaseAnalytics.logEvent("Wpvideoplay_act_onBack", new Bundle());

        YandexMetrica.reportEvent("Wpvideoplay_act_onBack");
        finish();

    }

    /**
     * Copies one file to destFile, then runs the follow-up for shareMode: 0 only saves, 1 opens a
     * general share chooser, 2 targets WhatsApp. Every failure, including a failed share, is
     * printed and passed on, so the caller does not announce the file.
     */
    public final void copyFile(File toCopy, File destFile) throws IOException {
        // FileOutputStream does not create missing directories, so the parent path is made first.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            try {
                source = new FileInputStream(toCopy).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                // Copies the whole source in one call, from position 0 up to source.size() bytes.
                destination.transferFrom(source, 0, source.size());
                // The toast and the refresh event come before any share, so a share that throws
                // still leaves them shown and posted, even though the caller gets an exception.
                Toast.makeText(getApplicationContext(), R.string.video_save_successfully, Toast.LENGTH_SHORT).show();
                RefreshDataClass refreshDataClass = new RefreshDataClass();
                refreshDataClass.setForWhich("wp_video_fragment");
                EventBus.getDefault().post(refreshDataClass);
                // For example, the user pauses (onPause sets 2) and then saves with shareMode 0,
                // so pauseStatus becomes 3; with shareMode 1 or 2 it stays 2.
                if (shareMode == 0 && pauseStatus == 2) {
                    pauseStatus = 3;
                }
                if (shareMode == 1) {
                    // The shared file is rebuilt from AppConfig.downloadDir and the current item's
                    // path, not taken from destFile, so currentIndex must point at a valid entry
                    // of videoList here.
                    String filePath = AppConfig.downloadDir + "/" + videoList.get(currentIndex).getPath();
                    File fileWithinMyDir = new File(filePath);
                    Uri _uri = FileProvider.getUriForFile(WPVideoPlayActivity.this, getPackageName() + ".provider", fileWithinMyDir);
                    Intent share = new Intent("android.intent.action.SEND");
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, _uri);
                    share.putExtra(Intent.EXTRA_SUBJECT, AppConfig.shareSubject);
                    share.putExtra(Intent.EXTRA_TEXT, "Best app for all video downloader try it Now: https://play.google.com/store/apps/details?id=" + getPackageName());
                    // The delayed action runs 500 ms later on this thread's looper, after the
                    // chooser has been started.
                    new Handler().postDelayed(new DelayedAction(9), 500L);
                    startActivity(Intent.createChooser(share, "Share Video"));
                }
                if (shareMode == 2) {
                    String filePath = AppConfig.downloadDir + "/" + videoList.get(currentIndex).getPath();
                    File fileWithinMyDir = new File(filePath);
                    Uri _uri = FileProvider.getUriForFile(WPVideoPlayActivity.this, getPackageName() + ".provider", fileWithinMyDir);
                    Intent share = new Intent("android.intent.action.SEND");
                    share.setType("video/*");
                    // setPackage limits the intent to that one package before it is wrapped in the
                    // chooser.
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_SUBJECT, AppConfig.shareSubject);
                    share.putExtra(Intent.EXTRA_TEXT, "Best app for all video downloader try it Now: https://play.google.com/store/apps/details?id=" + getPackageName());
                    share.putExtra(Intent.EXTRA_STREAM, _uri);
                    new Handler().postDelayed(new DelayedAction(10), 500L);
                    startActivity(Intent.createChooser(share, "Share Video"));
                }
            } finally {
                // Both channels are closed here before the outer catch sees any error.
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
        } catch (Throwable e8) {
            e8.printStackTrace();
            throw new IOException(e8);
        }
    }

    /**
     * Copies a file, or a directory tree recursively, into dstDir under the source's own name.
     * Each error is caught and printed, so the method never throws.
     */
    public final void copyFileOrDirectory(String srcDir, String dstDir) {
        try {
            File src = new File(srcDir);
            // For example, srcDir "/a/b" and dstDir "/d" give dst "/d/b". A child "x.mp4" then
            // recurses with ("/a/b/x.mp4", "/d/b") and lands at "/d/b/x.mp4", which keeps the tree
            // shape.
            File dst = new File(dstDir, src.getName());
            if (src.isDirectory()) {
                String[] files = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String file = files[i];
                    String src1 = new File(src, file).getPath();
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);
                }
            } else {
                // copyFile throws on failure, so the media scan below runs only after a copy that
                // succeeded.
                copyFile(src, dst);
                try {
                    Intent mediaScanIntent = new Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri contentUri = Uri.fromFile(dst);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Writes the content at videoUri into the Downloads collection through MediaStore. The row is
     * inserted with IS_PENDING = 1 so other apps do not see a half-written file, and it is set
     * back to 0 only after the copy finishes; a failed copy removes the row.
     */
    public final void saveVideoToDownloads(WPVideoPlayActivity context, Uri videoUri, String fileName) {

        // TITLE gets a time-based name, while DISPLAY_NAME, the name of the stored file, comes
        // from fileName. For example, a clock of 123456 ms gives "status_123456.mp4".
        String title = "status_" + System.currentTimeMillis() + ".mp4";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, AppConfig.relativePath);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // DATE_ADDED is stored in seconds (123456789 ms becomes 123456) and DATE_TAKEN in
        // milliseconds.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        // The insert below creates the Downloads row that the copy then writes into through a "w"
        // file descriptor.
        ContentResolver resolver = context.getContentResolver();
        //Get the download uri
        Uri insertedUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

        try {
            //Get the file descriptor
            try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(insertedUri, "w");
                 FileOutputStream outputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                 InputStream inputStream = context.getContentResolver().openInputStream(videoUri)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                // read() returns -1 at end of stream, which ends the loop. The streams are closed
                // however the copy ends.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } catch (Exception copyError) {
                context.getContentResolver().delete(insertedUri, null, null);
                // The rethrown error reaches the outer catch, which only prints it, so no toast,
                // refresh event or share follows.
                throw copyError;
            }

            //Clear values
            values.clear();
            // The values are cleared first, so the update changes only the pending flag and keeps
            // the metadata written at insert.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.put(MediaStore.Downloads.IS_PENDING, 0);
            context.getContentResolver().update(insertedUri, values, null, null);
            // Rebinds the pager pages after the save.
            mAdapter.notifyDataSetChanged();
            Toast.makeText(this, R.string.video_save_successfully, Toast.LENGTH_SHORT).show();
            RefreshDataClass refreshDataClass = new RefreshDataClass();
            refreshDataClass.setForWhich("wp_video_fragment");
            EventBus.getDefault().post(refreshDataClass);

            //notify the media scanner for content change
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(new File(AppConfig.downloadDir + "/" + fileName))));
            // As in copyFile, the shared file is built from downloadDir and the current item's
            // path, not from fileName.
            if (shareMode == 1) {
                String filePath = AppConfig.downloadDir + "/" + videoList.get(currentIndex).getPath();
                File fileWithinMyDir = new File(filePath);
                Uri _uri = FileProvider.getUriForFile(WPVideoPlayActivity.this, getPackageName() + ".provider", fileWithinMyDir);
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, _uri);
                share.putExtra(Intent.EXTRA_SUBJECT, AppConfig.shareSubject);
                share.putExtra(Intent.EXTRA_TEXT, "Best app for all video downloader try it Now: https://play.google.com/store/apps/details?id=" + getPackageName());
                new Handler().postDelayed(new DelayedAction(11), 500L);
                startActivity(Intent.createChooser(share, "Share Video"));
            }
            if (shareMode == 2) {
                String filePath = AppConfig.downloadDir + "/" + videoList.get(currentIndex).getPath();
                File fileWithinMyDir = new File(filePath);
                Uri _uri = FileProvider.getUriForFile(WPVideoPlayActivity.this, getPackageName() + ".provider", fileWithinMyDir);
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("video/*");
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_SUBJECT, AppConfig.shareSubject);
                share.putExtra(Intent.EXTRA_TEXT, "Best app for all video downloader try it Now: https://play.google.com/store/apps/details?id=" + getPackageName());
                share.putExtra(Intent.EXTRA_STREAM, _uri);
                new Handler().postDelayed(new DelayedAction(12), 500L);
                startActivity(Intent.createChooser(share, "Share Video"));
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {

        YandexMetrica.reportEvent("VideoPlayer_Act_audiofocus");

        // Focus codes not listed here are ignored. For example, a transient loss while playing
        // pauses the audio and sets the flag, and the next GAIN resumes it and clears the flag.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS: {
                audioManager.abandonAudioFocus(this);
                resumeOnFocusGain = false;
                player_audio.setPlayWhenReady(false);
                break;
            }
            // Ducking keeps playback going at 20% volume; the GAIN branch restores 1.0 if the
            // audio is still playing.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : {

                player_audio.setVolume(0.2f);
                break;
            }

            // Audio is paused only if it was playing, so a later gain does not start audio the
            // user had stopped.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                if (player_audio.isPlaying()) {
                    resumeOnFocusGain = true;
                    player_audio.setPlayWhenReady(false);
                }
                break;
            }

            // If the audio is playing and not flagged, this branch only restores full volume,
            // which undoes an earlier duck.
            case AudioManager.AUDIOFOCUS_GAIN: {
                if (resumeOnFocusGain && !player_audio.isPlaying()) {
                    player_audio.setPlayWhenReady(true);
                } else if (player_audio.isPlaying()) {
                    player_audio.setVolume(1.0f);
                }
                resumeOnFocusGain = false;
                break;
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_activity_download_video_play);
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (int i = 2; i < 5; i++) {
            String className = stackTraceElements[i].toString();
        }
        activity = WPVideoPlayActivity.this;

        progress_down = (LottieAnimationView) findViewById(R.id.progress_down);

        img_back = (ImageView) findViewById(R.id.img_back);
        screen_up = (LottieAnimationView) findViewById(R.id.screen_up);

        img_back.setOnClickListener(new BackClickListener(this, 2));
        Window window = this.getWindow();
        // Clearing the translucent flag and adding the system-bar-background flag are needed for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(getApplicationContext(), R.color.black));

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.abandonAudioFocus(this);
        fb_banner_container = findViewById(R.id.fb_ad_rectangle);
        google_banner_container = findViewById(R.id.google_banner);
        // The banner view is created and placed into its container before loading, so it shows
        // once the ad arrives; the load result goes to the AdLoadListener.
        fb_ad = new com.facebook.ads.AdView(this, AppConfig.fbBannerId, AdSize.BANNER_HEIGHT_90);

        // Add the ad view to your activity layout
        if (fb_banner_container != null) {
            fb_banner_container.removeAllViews();
            fb_banner_container.addView(fb_ad);
        }
        com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = fb_ad.buildLoadAdConfig().withAdListener(new AdLoadListener(this, 6)).build();
        fb_ad.loadAd(loadAdConfig);

        rv_play = (RecyclerView) findViewById(R.id.rv_play);
        // Only the start page comes from the intent. The list itself is read from shared
        // preferences, so it must have been stored there before this activity starts.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pos1 = bundle.getInt("pos1", DEFAULT_POSITION);

            Type type = new TypeToken<ArrayList<ModelStatus>>() {
            }.getType();
            SharedPreferences sharedPrefs = getSharedPreferences(
                    "yourPrefsKey", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            // The "MyObject" string is parsed by Gson into an ArrayList of ModelStatus using the
            // TypeToken above.
            String json = sharedPrefs.getString("MyObject", "");
            videoList = gson.fromJson(json, type);

        }
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_play.setLayoutManager(mLayoutManager);
        rv_play.setHasFixedSize(false);

        // PagerSnapHelper settles each fling on a single item, which turns the vertical list into
        // one video per page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv_play);   //attach snaphelper with recyclerview

        mAdapter = new VideoPageAdapter(activity, videoList, new VideoItemClickListener(this, 23));
        // Stable ids require the adapter to give each item the same id across data changes, such
        // as the notifyDataSetChanged in saveVideoToDownloads.
        mAdapter.setHasStableIds(true);
        rv_play.setAdapter(mAdapter);
        rv_play.addOnScrollListener(new VideoScrollListener(this, 1));
        // Jumps straight to the chosen page without animation once the adapter is attached.
        rv_play.scrollToPosition(pos1);

        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "Wpvideoplay_act_onCreate", "Wpvideoplay_act_onCreate");

    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "Wpvideoplay_act_onDestroy", "Wpvideoplay_act_onDestroy");

        // Frees the player's resources; fb_ad is destroyed unconditionally because onCreate always
        // creates it.
        if (player != null) {
            player.release();
        }
        fb_ad.destroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        AnalyticsLogger.postDelayed(8, AnalyticsLogger.buildEvent(MyApplication.mFirebaseAnalytics, "Wpvideoplay_act_onPause", "Wpvideoplay_act_onPause"), 500L);

        // Set even when player is null, so copyFile can tell that the activity has been paused.
        pauseStatus = 2;
        if (player != null) {
            player.setPlayWhenReady(false);
            // With a player present, pauseButton and playButton must already be set, since they
            // are used without a null check.
            if (progress_down.getVisibility() == View.VISIBLE)
                progress_down.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public final void onStop() {
        super.onStop();
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "Wpvideoplay_act_onStop", "Wpvideoplay_act_onStop");

        // Repeats the pause and button swap from onPause but leaves pauseStatus unchanged.
        if (player != null) {
            player.setPlayWhenReady(false);
            if (progress_down.getVisibility() == View.VISIBLE)
                progress_down.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "Wpvideoplay_act_onResume", "Wpvideoplay_act_onResume");
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        // The animation view is looked up again on every state change before it is shown or
        // hidden.
        progress_down = (LottieAnimationView) findViewById(R.id.progress_down);
        switch (state)

        {
            case Player.STATE_IDLE:
                break;

            case Player.STATE_BUFFERING:
                progress_down.setVisibility(View.VISIBLE);

                break;

            case Player.STATE_READY:
                progress_down.setVisibility(View.GONE);
                // MainActivity.swipeHintShown is a shared static, so screen_up is shown only on the
                // first ready state across all instances until something resets the flag.
                if (!MainActivity.swipeHintShown) {
                    screen_up.setVisibility(View.VISIBLE);
                    MainActivity.swipeHintShown = true;
                }


                break;

            case Player.STATE_ENDED:
                // move on to the next video, or leave after the last one
                if (!(mAdapter.getItemCount() - 1 == currentIndex)) {
                    rv_play.smoothScrollToPosition(currentIndex + 1);
                }
                if ((currentIndex == videoList.size() - 1)) {
                    onBackPressed();
                }
                break;

        }

    }


    /**
     * The remaining Player.EventListener callbacks are empty, so only state changes drive this
     * activity's UI.
     */
    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public final void onPositionDiscontinuity(int reason) {

    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Seeks get no handling here; the buffering animation still follows STATE_BUFFERING and
     * STATE_READY.
     */
    @Override
    public final void onSeekProcessed() {

    }

}
