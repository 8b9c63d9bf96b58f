/*
 * Plays one video, whose path or URI comes in the intent, through an ExoPlayer instance on a
 * SurfaceView, with its own overlay controls, banner ads and analytics events. onCreate binds the
 * views, applies the saved brightness, requests audio focus, shows the controls and then calls
 * startPlayback. startPlayback builds the player once, seeks to any saved resume point and
 * prepares a progressive source read through the shared cache. Player callbacks refresh the
 * buttons, time bar and time text through updateProgress, which reposts progressUpdateTask on
 * controlsRoot while playback is active. resumeWindow and seekPosition, written by
 * savePlaybackPosition, carry the resume point between preparations, and scheduleControlsHide
 * posts hideControlsTask three seconds after each call.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.Google_inter_ads;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.AdLoadListener;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.BackButtonListener;
import com.torletor.videodownloader.alldownloader.ColorUtils;
import com.torletor.videodownloader.alldownloader.DialogConfirmListener;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.OverlayTouchListener;
import com.torletor.videodownloader.alldownloader.PlayerUpdateTask;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.ReusablePool;
import com.torletor.videodownloader.alldownloader.ShareButtonListener;
import com.torletor.videodownloader.alldownloader.TimeBarListener;
import com.torletor.videodownloader.alldownloader.TimeBarView;
import com.torletor.videodownloader.alldownloader.exoplayer.AspectRatioFrameLayout;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

@SuppressLint({"WrongConstant"})
public class ExoPlayerActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener, SimpleExoPlayer.VideoListener, Player.EventListener, TimeBarListener, View.OnClickListener {
    // One meter per process, shared by every instance and passed to the adaptive track selection
    // that startPlayback builds.
    public static final DefaultBandwidthMeter bandwidthMeter;
    public static final ReusablePool objectPool;

    static {
        bandwidthMeter = new DefaultBandwidthMeter();
        // One pool, built once per process with the argument 20 and handed to each instance
        // through the pool field in onCreate.
        objectPool = new ReusablePool(20);
    }

    // Set through setControlsMode; a click delivered with a null view sets it to true.
    public boolean controlsLocked = false;
    // Set by onPlayerError and cleared right after each prepare in startPlayback; while it is
    // true, every position discontinuity saves the position.
    public boolean needsReset;
    // Posted on controlsRoot by updateProgress and cancelled before each repost and in
    // hideControls, so at most one post is pending.
    public final PlayerUpdateTask progressUpdateTask = new PlayerUpdateTask(this, 1);
    // Posted on controlsRoot with a 3000 ms delay by scheduleControlsHide, which cancels any
    // earlier post first.
    public final PlayerUpdateTask hideControlsTask = new PlayerUpdateTask(this, 0);
    public ImageView shareButton, whatsAppButton;
    public AudioManager audioService;
    // While true, updateProgress still moves the time bar but leaves the positionView text
    // unchanged.
    public boolean isScrubbing;
    public Formatter formatter;
    public TextView positionView;
    // Read in onCreate and read again on every configuration change.
    public int screenHeight;
    // True only between a transient focus loss that paused playing media and the next gain or
    // permanent loss.
    public boolean resumeAfterFocusLoss = false;
    // Holds the result of the focus request made in onCreate; startPlayback does nothing unless it
    // equals AUDIOFOCUS_REQUEST_GRANTED.
    public int audioFocusResult;
    public Window window;
    public boolean shouldAutoPlay;
    public RelativeLayout facebookAdContainer;
    public TextView progressTextView;
    public StringBuilder formatBuilder;
    public LinearLayout controlsRoot;
    // 1 during normal playback, 2 once the media has ended; a play tap in stage 2 sets it back to
    // 1 and prepares again.
    public int playbackStage = 1;
    public View backButton;
    public SurfaceView surfaceView;
    public Drawable volumeIcon, brightnessIcon;
    public DefaultTrackSelector trackSelector;
    public View pauseButton;
    public AudioManager audioFocusManager;
    // Content position in milliseconds, never negative, or C.TIME_UNSET when no resume point is
    // kept.
    public long seekPosition;
    public FrameLayout overlay;
    // Timeline window to resume in, or -1 for none; startPlayback seeks only when it is not -1.
    public int resumeWindow;
    public AspectRatioFrameLayout contentFrame;
    public SimpleExoPlayer player;
    public View previousButton;
    public LinearLayout googleBannerContainer;
    // Uptime in milliseconds at which the hide post is due, or C.TIME_UNSET once the controls are
    // hidden.
    public long controlsHideTime;
    public View playButton;
    public TextView titleView;
    public LinearLayout shutterView;
    public TextView durationView;
    public AdView facebookAdView;
    public File mediaFile;
    public Timeline.Window timelineWindow;
    public com.google.android.gms.ads.AdView googleAdView;
    public String videoPath;
    public TimeBarView timeBar;

    // Last track group array checked, so the unsupported-track toasts appear once per change;
    // reset to null when a new player is built.
    public TrackGroupArray lastTracks;
    public int screenWidth;
    public ImageView indicatorImage;
    public View nextButton;
    public ReusablePool pool;

    // A loss that allows ducking lowers the volume to 20%, a transient loss pauses and remembers to
    // resume, a permanent loss gives up focus and never auto-resumes, and a gain either resumes
    // after a transient pause or restores full volume.
    @Override
    public final void onAudioFocusChange(int focusChange) {
        YandexMetrica.reportEvent("VideoPlayer_Act_audiofocus");
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            this.player.setVolume(0.2f);
        } else if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                this.audioFocusManager.abandonAudioFocus(this);
                this.resumeAfterFocusLoss = false;
                this.player.setPlayWhenReady(false);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (resumeAfterFocusLoss && !this.player.isPlaying()) {
                    this.player.setPlayWhenReady(true);
                } else if (this.player.isPlaying()) {
                    this.player.setVolume(1.0f);
                }

                this.resumeAfterFocusLoss = false;
            }
        } else if (this.player.isPlaying()) {
            resumeAfterFocusLoss = true;
            this.player.setPlayWhenReady(false);
        }
    }

    @Override
    public final void onBackPressed() {
        // The position is saved before stop and release, while the player still reports it.
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
            savePlaybackPosition();
            this.player.stop();
            this.player.release();
        }

        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "exoPlayerAct_onBack", "exoPlayerAct_onBack");
        if (AppConfig.shouldFinish) {
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (this.player != null) {
            // A click delivered with no view locks the controls through setControlsMode.
            if (view == null) {
                setControlsMode(true);
            } else if (backButton == view) {
                onBackPressed();
            } else if (nextButton == view) {
                // next is not handled
            } else if (previousButton == view) {
                // previous is not handled
            } else if (playButton == view) {
                // Play starts only if focus (music stream, gain) is granted and the player is not
                // already playing. The keep-screen-on flag is kept for as long as playback runs.
                if (audioFocusManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && !this.player.isPlaying()) {
                    this.player.setPlayWhenReady(true);
                    this.player.setPlayWhenReady(true);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // Stage 2 means playback has ended; the player already exists, so
                    // startPlayback reuses it, prepares the source again and seeks only if a
                    // resume point is set.
                    if (playbackStage == 2) {
                        playbackStage = 1;
                        startPlayback();
                        this.player.setPlayWhenReady(true);
                    }
                }
            } else if (pauseButton == view) {
                this.player.setPlayWhenReady(false);
                this.player.setPlayWhenReady(false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        // Every click, even with no player, restarts the three-second hide countdown.
        scheduleControlsHide();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // onCreate read the size once, so it is refreshed here after a rotation or resize.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Autoplay is on and no resume point is set, so the first startPlayback starts from the
        // beginning.
        shouldAutoPlay = true;
        resumeWindow = -1;
        seekPosition = C.TIME_UNSET;
        setContentView(R.layout.activity_exo_player);
        // The interstitial is requested as the screen is created, before the player exists.
        Google_inter_ads.googleinter_show(this, "exoplayer_oncreat");
        audioFocusManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The transient request is abandoned on the next line, so this step leaves no focus held
        // by this listener.
        audioFocusManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioFocusManager.abandonAudioFocus(this);
        Window activityWindow = getWindow();
        // setStatusBarColor takes effect only when the window draws the system bar backgrounds and
        // the status bar is not translucent.
        activityWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activityWindow.setStatusBarColor(ColorUtils.getColor(this, android.R.color.black));
        facebookAdContainer = findViewById(R.id.fb_ad_rectangle);
        googleBannerContainer = findViewById(R.id.google_banner);

        String fbBannerId = AppConfig.fbBannerId;

        // The banner is 90 dp high; it is added to the layout only when the container exists, but
        // it is loaded either way.
        facebookAdView = new AdView(this, fbBannerId, AdSize.BANNER_HEIGHT_90);
        if (facebookAdContainer != null) {
            facebookAdContainer.removeAllViews();
            facebookAdContainer.addView(facebookAdView);
        }
        AdView.AdViewLoadConfig loadAdConfig = facebookAdView.buildLoadAdConfig().withAdListener(new AdLoadListener(this, 1)).build();
        facebookAdView.loadAd(loadAdConfig);

        whatsAppButton = findViewById(R.id.button_wp);
        shareButton = findViewById(R.id.button_share);

        try {
            // A missing extra leaves videoPath null; if either share button is missing from the
            // layout, the exception is caught after the path has already been read.
            videoPath = getIntent().getStringExtra("videopathh");
            shareButton.setOnClickListener(new ShareButtonListener(this, 0));
            whatsAppButton.setOnClickListener(new ShareButtonListener(this, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        window = getWindow();
        audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioService != null) {
            // Without an AudioManager the result stays failed, and startPlayback then never
            // creates the player.
            audioFocusResult = audioService.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioFocusResult = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }


        // Brightness is stored as a percentage string, so "80" becomes 0.8f and the default "50"
        // becomes 0.5f; a string that is not a number makes Float.valueOf throw
        // NumberFormatException.
        float brightness = Float.valueOf(getSharedPreferences("MyPref", MODE_PRIVATE).getString("playerBrightness", "50")) / 100.0f;
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = brightness;
        window.setAttributes(attributes);
        contentFrame = findViewById(R.id.exo_content_frame);
        surfaceView = findViewById(R.id.exo_surfaceView);
        shutterView = findViewById(R.id.exo_shutter);
        overlay = findViewById(R.id.exo_overlay);
        indicatorImage = findViewById(R.id.imgIndicator);
        progressTextView = findViewById(R.id.exo_progress_text_view);
        contentFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        timelineWindow = new Timeline.Window();
        formatBuilder = new StringBuilder();
        // The formatter writes into formatBuilder, and both are reused on every time-text update
        // instead of being built anew.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        pool = objectPool;
        controlsRoot = findViewById(R.id.llControlRoot);
        positionView = findViewById(R.id.exo_position);
        durationView = findViewById(R.id.exo_duration);
        timeBar = (TimeBarView) findViewById(R.id.exo_progress);
        backButton = findViewById(R.id.exo_back);
        titleView = findViewById(R.id.exo_title);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        previousButton = findViewById(R.id.exo_prev);
        nextButton = findViewById(R.id.exo_next);
        findViewById(R.id.exo_scale_toggle_text).setVisibility(View.GONE);
        Resources resources = getResources();
        volumeIcon = resources.getDrawable(R.drawable.exo_control_volume);
        brightnessIcon = resources.getDrawable(R.drawable.exo_control_brightness);
        resources.getString(R.string.exo_controls_scale_width_description);
        resources.getString(R.string.exo_controls_scale_height_description);
        resources.getString(R.string.exo_controls_scale_zoom_description);
        timeBar.setListener(this);
        backButton.setOnClickListener(new BackButtonListener(this, 0));
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        overlay.setOnTouchListener(new OverlayTouchListener(this));
        // The controls are made visible first because the refresh methods that startPlayback calls
        // do nothing while controlsRoot is hidden.
        showControls();
        startPlayback();
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "exoPlayerAct_onCreate", "exoPlayerAct_onCreate");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The outgoing media is paused and its position read before the intent is replaced.
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
            savePlaybackPosition();
        }
        // The next startPlayback call autoplays from the beginning.
        shouldAutoPlay = true;
        resumeWindow = -1;
        seekPosition = C.TIME_UNSET;
        setIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The analytics event is built now but sent 500 ms later.
        AnalyticsLogger.postDelayed(5, AnalyticsLogger.buildEvent(MyApplication.mFirebaseAnalytics, "exoPlayerAct_onPause", "exoPlayerAct_onPause"), 500L);
        // Up to API 23 the player pauses in onPause; on newer versions it pauses in onStop
        // instead, because a paused activity can still be visible in multi-window mode.
        if (Util.SDK_INT <= Build.VERSION_CODES.M && this.player != null) {
            this.player.setPlayWhenReady(false);
        }
    }

    // Decoder start-up failures (renderer errors) show an error dialog. Any error sets
    // needsReset. A BehindLiveWindowException anywhere in the cause chain of a source error
    // clears the resume point and restarts at once. Other errors keep the position and show the
    // controls.
    @Override
    public final void onPlayerError(ExoPlaybackException exoPlaybackException) {
        String errorMessage;
        if (exoPlaybackException.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception rendererException = exoPlaybackException.getRendererException();
            if (rendererException instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) rendererException;
                // A failed decoder query, a missing secure decoder and a missing decoder for the
                // MIME type each get their own message.
                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorMessage = getString(R.string.error_instantiating_decoder);
                } else if (decoderInitializationException.secureDecoderRequired) {
                    errorMessage = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                } else {
                    errorMessage = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                }
                // Only decoder start-up failures reach the dialog; other renderer errors leave
                // errorMessage null and show nothing.
                Dialog dialog = new Dialog(this, R.style.ErrorDialog);
                dialog.setContentView(R.layout.dialog_error);
                ((TextView) dialog.findViewById(R.id.txtError)).setText(errorMessage);
                dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new DialogConfirmListener(this, dialog, 2));
                dialog.show();
            } else {
                errorMessage = null;
            }
        } else {
            errorMessage = null;
        }
        boolean behindLiveWindow = false;
        // Until the next prepare, each position discontinuity saves the position again.
        needsReset = true;
        if (exoPlaybackException.type == ExoPlaybackException.TYPE_SOURCE) {
            Throwable sourceException = exoPlaybackException.getSourceException();
            // The cause chain is walked until it ends in null, so a wrapped
            // BehindLiveWindowException is found at any depth.
            while (sourceException != null) {
                if (sourceException instanceof BehindLiveWindowException) {
                    behindLiveWindow = true;
                    break;
                }
                sourceException = sourceException.getCause();
            }
        }
        // Once playback falls behind the live window, the old position is useless, so playback
        // restarts with no resume point.
        if (behindLiveWindow) {
            resumeWindow = -1;
            seekPosition = C.TIME_UNSET;
            startPlayback();
            return;
        }
        // The failing position is kept as the resume point for the next preparation.
        savePlaybackPosition();
        showControls();
    }

    // The ended state marks stage 2, stops play-when-ready and shows the play button, so the next
    // tap restarts playback.
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Runs on every state change; both calls return early while the controls are hidden.
        updatePlayPauseButtons();
        updateProgress();
        if (playbackState == Player.STATE_ENDED) {
            playbackStage = 2;
            player.setPlayWhenReady(false);
            showControls();
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPositionDiscontinuity(int i) {
        updateNavigationButtons();
        updateProgress();
        // After an error, each jump in position updates the saved resume point.
        if (needsReset) {
            savePlaybackPosition();
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        // The shutter covers the surface until the first frame is drawn.
        if (shutterView != null) {
            shutterView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from a cancelled request, counts as a denial; only the first
        // result is checked.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast(R.string.storage_permission_denied);
            finish();
            return;
        }
        startPlayback();
    }

    @Override
    public final void onStop() {
        super.onStop();
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "exoPlayerAct_onStop", "exoPlayerAct_onStop");
        // Pairs with onPause: above API 23 the pause happens here, once the activity is no longer
        // visible.
        if (Util.SDK_INT > Build.VERSION_CODES.M && player != null) {
            player.setPlayWhenReady(false);
        }
    }

    // The player, the audio focus and the banner are released however the screen closes.
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The banner view always exists here because onCreate creates it unconditionally.
        facebookAdView.destroy();
        if (player != null) {
            player.release();
        }
        // Focus is abandoned whether or not playback ever started.
        audioFocusManager.abandonAudioFocus(this);
    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        // The check compares references, so a new array object with the same tracks is checked
        // again.
        if (trackGroupArray != lastTracks) {
            MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (currentMappedTrackInfo != null) {
                // Track type 2 is C.TRACK_TYPE_VIDEO and 1 is C.TRACK_TYPE_AUDIO; support value 1
                // is RENDERER_SUPPORT_UNSUPPORTED_TRACKS, meaning tracks of that type exist but
                // none can be played.
                if (currentMappedTrackInfo.getTrackTypeRendererSupport(2) == 1) {
                    showToast(R.string.error_unsupported_video);
                }
                if (currentMappedTrackInfo.getTrackTypeRendererSupport(1) == 1) {
                    showToast(R.string.error_unsupported_audio);
                }
            }
            lastTracks = trackGroupArray;
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (contentFrame != null) {
            float aspectRatio = 1.0f;
            if (height != 0) {
                // Width is scaled by the pixel aspect ratio: 1440x1080 with ratio 1.333 gives
                // 1920/1080, about 1.78; a zero height falls back to 1.0.
                aspectRatio = (width * pixelWidthHeightRatio) / height;
            }
            contentFrame.setAspectRatio(aspectRatio);
        }
    }

    public final boolean isControlsVisible() {
        // The visibility of controlsRoot decides whether the controls count as shown, and each
        // refresh method returns early when it is not VISIBLE.
        return controlsRoot.getVisibility() == View.VISIBLE;
    }

    public final void cancelScheduledTask(PlayerUpdateTask playerUpdateTask) {
        if (playerUpdateTask != null) {
            // Removes pending posts of that task from controlsRoot's queue; a null task is
            // ignored.
            controlsRoot.removeCallbacks(playerUpdateTask);
        }
    }

    public final void setControlsMode(boolean locked) {
        controlsLocked = locked;
        // Locking hides the top and bottom bars but leaves controlsRoot itself visible.
        findViewById(R.id.llControlTop).setVisibility(locked ? View.GONE : View.VISIBLE);
        findViewById(R.id.llControlBottom).setVisibility(!locked ? View.VISIBLE : View.GONE);
    }

    public final void showControls() {
        // The refresh and focus steps run only when the controls were hidden; focus goes to
        // whichever of play or pause is showing.
        if (!isControlsVisible()) {
            controlsRoot.setVisibility(View.VISIBLE);
            updatePlayPauseButtons();
            updateNavigationButtons();
            updateProgress();
            boolean playWhenReady = player != null && player.getPlayWhenReady();
            if (!playWhenReady && playButton != null) {
                playButton.requestFocus();
            } else if (playWhenReady && pauseButton != null) {
                pauseButton.requestFocus();
            }
        }
        // The hide countdown restarts even when the controls were already visible.
        scheduleControlsHide();
    }

    public final void showToast(int messageId) {
        // The application context is used, so the toast does not hold a reference to this
        // activity.
        Toast.makeText(getApplicationContext(), getString(messageId), Toast.LENGTH_LONG).show();
    }

    public final void updateNavigationButtons() {
        Timeline timeline;
        if (isControlsVisible()) {
            boolean seekable = false;
            if (player != null) {
                timeline = player.getCurrentTimeline();
            } else {
                timeline = null;
            }
            boolean windowSeekable = true;
            // With no player or an empty timeline, seekable stays false and the time bar is
            // disabled.
            if (timeline != null && !timeline.isEmpty()) {
                timeline.getWindow(player.getCurrentWindowIndex(), timelineWindow);
                if (!timelineWindow.isSeekable) {
                    windowSeekable = false;
                }
                seekable = windowSeekable;
            }
            // Previous and next are enabled and shown whatever the timeline holds.
            if (previousButton != null) {
                previousButton.setEnabled(true);
                previousButton.setAlpha(1.0f);
                previousButton.setVisibility(View.VISIBLE);
            }
            if (nextButton != null) {
                nextButton.setEnabled(true);
                nextButton.setAlpha(1.0f);
                nextButton.setVisibility(View.VISIBLE);
            }
            if (timeBar != null) {
                timeBar.setEnabled(seekable);
            }
        }
    }

    public final void updatePlayPauseButtons() {
        if (isControlsVisible()) {
            boolean playWhenReady = player != null && player.getPlayWhenReady();
            if (playWhenReady) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            } else {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void updateProgress() {
        if (isControlsVisible()) {
            long bufferedPosition = 0;
            long position = 0;
            long duration = 0;
            if (player != null) {
                Timeline currentTimeline = player.getCurrentTimeline();
                if (!currentTimeline.isEmpty()) {
                    int currentWindowIndex = player.getCurrentWindowIndex();
                    long durationUs = 0;
                    // Until they are converted below, position holds the current window's offset and
                    // duration the total, both in microseconds. The loop runs only over the current
                    // window, so the offset stays 0 and the total is that window's duration. An
                    // unset duration stops the sum early.
                    for (int windowIndex = player.getCurrentWindowIndex(); windowIndex <= currentWindowIndex; windowIndex++) {
                        if (windowIndex == currentWindowIndex) {
                            duration = durationUs;
                        }
                        currentTimeline.getWindow(windowIndex, timelineWindow);
                        long windowDurationUs = timelineWindow.durationUs;
                        if (windowDurationUs == C.TIME_UNSET) {
                            Assertions.checkState(true);
                            break;
                        }
                        durationUs += windowDurationUs;
                    }
                    position = duration;
                    duration = durationUs;
                }
                // Microseconds become milliseconds: a 90,000,000 us window gives a duration of
                // 90,000 ms, and a position offset of 0 plus a current position of 12,345 ms gives
                // 12,345 ms.
                long durationMs = C.usToMs(duration);
                long offsetMs = C.usToMs(position);
                position = offsetMs + player.getCurrentPosition();
                bufferedPosition = offsetMs + player.getBufferedPosition();
                // With an empty timeline, the duration stays 0 and the position is just the
                // player's current position.
                duration = durationMs;
            }
            if (durationView != null) {
                durationView.setText(Util.getStringForTime(formatBuilder, formatter, duration));
            }
            if (positionView != null && !isScrubbing) {
                positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
            }

            if (timeBar != null) {
                timeBar.setPosition(position);
                timeBar.setBufferedPosition(bufferedPosition);
                timeBar.setDuration(duration);
            }
            // Any pending refresh is dropped first, so only one post stays queued.
            cancelScheduledTask(progressUpdateTask);
            // A missing player counts as idle, so no refresh is posted.
            int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                long delayMs;
                if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                    // While playing, the next refresh lands on the next multiple of 10 ms:
                    // position 12,345 gives 5 ms, and position 12,349 gives 1 ms, which is below
                    // 2, so 11 ms.
                    delayMs = 10 - position % 10;
                    if (delayMs < 2) {
                        delayMs += 10;
                    }
                } else {
                    delayMs = 10;
                }
                // Media of two minutes or longer refreshes ten times less often, so 5 ms becomes
                // 50 ms; C.TIME_UNSET is negative, so media of unknown duration keeps the short
                // delay.
                if (player.getDuration() >= 120000) {
                    delayMs *= 10;
                }
                controlsRoot.postDelayed(progressUpdateTask, delayMs);
            }
        }
    }

    public final void scheduleControlsHide() {
        cancelScheduledTask(hideControlsTask);
        // The recorded deadline uses the same 3000 ms as the post.
        controlsHideTime = SystemClock.uptimeMillis() + 3000;
        controlsRoot.postDelayed(hideControlsTask, 3000);
    }

    public final void hideControls() {
        // Hiding also stops the progress refresh loop and clears the deadline.
        controlsRoot.setVisibility(View.GONE);
        cancelScheduledTask(progressUpdateTask);
        cancelScheduledTask(hideControlsTask);
        controlsHideTime = C.TIME_UNSET;
    }

    public final void savePlaybackPosition() {
        // The player must not be null here; the position is clamped so it is never below 0.
        resumeWindow = player.getCurrentWindowIndex();
        seekPosition = Math.max(0L, player.getContentPosition());
    }

    public final void startPlayback() {
        boolean focusGranted = false;
        // Without the focus granted in onCreate, nothing is built or prepared.
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // The player and track selector are built only on the first call; later calls reuse
            // them.
            if (player == null) {
                trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
                lastTracks = null;
                player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
                if (player != null) {
                    player.setVideoSurfaceView(surfaceView);
                    player.addListener(this);
                    player.addVideoListener(this);
                    updatePlayPauseButtons();
                    updateNavigationButtons();
                    updateProgress();
                } else {
                    hideControls();
                }
            }

            try {
                mediaFile = new File(videoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            titleView.setText(mediaFile.getName());
            // commit writes the last-played path synchronously before the source is prepared.
            SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
            editor.putString("lastPlayed", mediaFile.getAbsolutePath());
            editor.commit();

            // The seek comes before prepare, so the newly prepared source starts at the saved
            // point.
            if (resumeWindow != -1) {
                player.seekTo(resumeWindow, seekPosition);
            }
            String userAgent = Util.getUserAgent(this, AppConfig.userAgentName);
            // Reads go through the app-wide player cache held in MyApplication.
            CacheDataSourceFactory dataSourceFactory = new CacheDataSourceFactory(MyApplication.playerCache, new DefaultDataSourceFactory(this, userAgent), 2);
            // Flag 2 is CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, so cache read errors fall back
            // to the upstream source; a plain path parsed as a URI has no scheme, which the
            // default data source reads as a local file.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoPath));

            player.prepare(mediaSource);
            // A fresh preparation ends the error state, so discontinuities stop saving the
            // position.
            needsReset = false;
            if (shouldAutoPlay) {
                // Autoplay asks again for full focus with this activity as listener, so later
                // focus changes reach onAudioFocusChange.
                if (audioFocusManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    focusGranted = true;
                }

                if (focusGranted && !player.isPlaying()) {
                    player.setPlayWhenReady(true);
                }
            } else {
                player.setPlayWhenReady(false);
            }
        }
    }

    // These callbacks are required by Player.EventListener and have no effect here.
    @Override
    public final void onLoadingChanged(boolean z) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    @Override
    public final void onSeekProcessed() {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object obj, int i) {
        // A new timeline can change seekability and duration, so the navigation state and the
        // progress are both refreshed.
        updateNavigationButtons();
        updateProgress();
    }
}
