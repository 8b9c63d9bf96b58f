/*
 * Robolectric tests that drive ExoPlayerActivity on a small file in external storage; the shadow
 * MediaMetadataRetriever is told the file's duration or made to throw for it. Tests start the
 * activity with the "videopathh" extra, either through play() or an ActivityController when they
 * need the lifecycle steps. They then move the main looper's clock so that playback position,
 * control auto-hiding and progress refreshes happen. Assertions read the activity's fields
 * directly, along with the "MyPref" preferences, where the player keeps its brightness and
 * last-played path.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.torletor.videodownloader.alldownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {
    private Context app;
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Created again before every test, so the test that deletes it does not affect the others.
        video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Only the file's existence and path matter here; what the player and retriever report
            // comes from the shadows.
            out.write(new byte[64]);
        }
    }

    private ExoPlayerActivity play(long durationMs) {
        // Registers the duration under the same data source the activity will open, so the
        // retriever returns durationMs. It must run before the activity is built, because setup()
        // runs onCreate through onResume.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        Intent intent = new Intent(app, ExoPlayerActivity.class).putExtra("videopathh", video.getPath());
        ExoPlayerActivity activity = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        // Runs the tasks that setup posted, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idleFor(long ms) {
        // Moves the looper clock forward by ms and runs every task that falls due, which is how
        // the test stands in for elapsed playback time.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void playsTheFileWithControlsThatFollowThePlayerAndReplaysAtTheEnd() {
        // Brightness is stored as a percent string; "80" must become a window brightness of 0.8.
        app.getSharedPreferences("MyPref", 0).edit().putString("playerBrightness", "80").commit();
        ExoPlayerActivity activity = play(10_000);

        assertEquals("clip.mp4", activity.titleView.getText().toString());
        assertEquals(video.getAbsolutePath(), app.getSharedPreferences("MyPref", 0).getString("lastPlayed", null));
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(activity.player.isPlaying());
        assertEquals(View.VISIBLE, activity.pauseButton.getVisibility());
        assertEquals(View.GONE, activity.playButton.getVisibility());

        // After 2 s the position label reads 00:02 and the 10,000 ms duration is formatted as
        // minutes:seconds, 00:10; the time bar may lag by up to 20 ms.
        idleFor(2000);
        assertEquals("00:02", activity.positionView.getText().toString());
        assertEquals("00:10", activity.durationView.getText().toString());
        assertEquals(2000, activity.timeBar.position, 20);
        assertEquals(10_000, activity.timeBar.duration);
        // After about 3.1 s of playing, with no touch, the controls have hidden themselves.
        idleFor(1100);
        assertEquals(View.GONE, activity.controlsRoot.getVisibility());

        activity.pauseButton.performClick();
        assertFalse(activity.player.getPlayWhenReady());
        long paused = activity.player.getCurrentPosition();
        // A paused player must not advance while looper time passes.
        idleFor(1000);
        assertEquals(paused, activity.player.getCurrentPosition());
        activity.playButton.performClick();
        assertTrue(activity.player.isPlaying());

        // At least 3.1 s had already played, so 8 s more runs past the 10 s end; at the end the
        // controls come back with Play shown.
        idleFor(8000);
        assertEquals(Player.STATE_ENDED, activity.player.getPlaybackState());
        assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        assertEquals(View.GONE, activity.pauseButton.getVisibility());

        // Play pressed after the end restarts from position 0, not from the end.
        activity.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.player.isPlaying());
        assertEquals(0, activity.player.getCurrentPosition());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0, event time now, meta state 0. The event goes through dispatchTouchEvent so
        // the view's own touch handling sees it, and it is recycled afterwards because obtain()
        // takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapTogglesControlsAndSwipesSetVolumeOnTheRightAndBrightnessOnTheLeft() {
        ExoPlayerActivity activity = play(10_000);
        View overlay = activity.overlay;
        // Touch points at three-quarters of the width (the volume side) and one quarter (the
        // brightness side).
        float right = activity.screenWidth * 0.75f, left = activity.screenWidth * 0.25f, h = activity.screenHeight;

        // Controls are visible after play(), so the first tap hides them and the second tap, on
        // the other side, shows them; a tap toggles whichever side it lands on.
        touch(overlay, MotionEvent.ACTION_DOWN, right, h / 2);
        touch(overlay, MotionEvent.ACTION_UP, right, h / 2);
        assertEquals(View.GONE, activity.controlsRoot.getVisibility());
        touch(overlay, MotionEvent.ACTION_DOWN, left, h / 2);
        touch(overlay, MotionEvent.ACTION_UP, left, h / 2);
        assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());

        AudioManager audio = activity.audioService;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume starts at 0 so the result depends only on the swipe: moving up from 0.9h to 0.4h
        // is half the screen height, giving half of max, rounded.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        touch(overlay, MotionEvent.ACTION_DOWN, right, h * 0.9f);
        touch(overlay, MotionEvent.ACTION_MOVE, right, h * 0.4f);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertEquals(Math.round(max * 0.5f), volume);
        assertEquals(View.VISIBLE, activity.indicatorImage.getVisibility());
        assertEquals(activity.volumeIcon, activity.indicatorImage.getDrawable());
        // The percent text uses integer division, e.g. 7 of 15 gives 46%.
        assertEquals(volume * 100 / max + "%", activity.progressTextView.getText().toString());
        // Lifting the finger hides the indicator, and a swipe does not toggle the controls.
        touch(overlay, MotionEvent.ACTION_UP, right, h * 0.4f);
        assertEquals(View.GONE, activity.indicatorImage.getVisibility());
        assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());

        // brightness starts at the stored 50 % and goes down by a quarter of the screen height
        touch(overlay, MotionEvent.ACTION_DOWN, left, h * 0.5f);
        // Moving down by a quarter of the height takes brightness from 0.5 to 0.25.
        touch(overlay, MotionEvent.ACTION_MOVE, left, h * 0.75f);
        assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(activity.brightnessIcon, activity.indicatorImage.getDrawable());
        assertEquals("25%", activity.progressTextView.getText().toString());
        // The new level is written back as the percent string the next launch reads.
        assertEquals("25", app.getSharedPreferences("MyPref", 0).getString("playerBrightness", null));
    }

    @Test
    public void shareOffersTheVideoThroughTheFileProviderAndBackReleasesThePlayer() {
        ExoPlayerActivity activity = play(10_000);
        activity.shareButton.performClick();
        // The started activity is a chooser; the ACTION_SEND intent is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI under this app's "<package>.provider" authority, not
        // a file URI.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        assertNull(send.getPackage());
        // The WhatsApp button sends the same URI, but addressed to the "com.whatsapp" package.
        activity.whatsAppButton.performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
        // Back both finishes the screen and releases the player, which leaves it in STATE_IDLE.
        assertEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
    }

    @Test
    public void closingOtherwiseThanByBackReleasesThePlayerAndANullClickHidesTheBars() {
        ActivityController<ExoPlayerActivity> controller = Robolectric.buildActivity(ExoPlayerActivity.class,
                new Intent(app, ExoPlayerActivity.class).putExtra("videopathh", video.getPath())).setup();
        ExoPlayerActivity activity = controller.get();
        // A null view passed to onClick locks the controls and hides both the top and bottom bars.
        activity.onClick(null);
        assertTrue(activity.controlsLocked);
        assertEquals(View.GONE, activity.findViewById(R.id.llControlTop).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llControlBottom).getVisibility());

        // Kept in a local so the check after destroy() reads the same player object.
        Player player = activity.player;
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void withoutAudioFocusThereIsNoPlayerAndTapsLeavingAndBackStillWork() {
        ActivityController<ExoPlayerActivity> controller = Robolectric.buildActivity(ExoPlayerActivity.class,
                new Intent(app, ExoPlayerActivity.class).putExtra("videopathh", video.getPath()));
        // controller.get() returns the activity before onCreate, so the failed audio-focus reply
        // is set up before setup() asks for focus.
        shadowOf((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE))
                .setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        ExoPlayerActivity activity = controller.setup().get();
        // Without focus no player is created; taps, lifecycle changes and Back must still work
        // against a null player.
        assertNull(activity.player);
        // Two taps toggle the controls twice, so they end up visible again, with Play shown.
        for (int tap = 0; tap < 2; tap++) {
            touch(activity.overlay, MotionEvent.ACTION_DOWN, 10, 10);
            touch(activity.overlay, MotionEvent.ACTION_UP, 10, 10);
        }
        assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        controller.pause().stop().start().resume();
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /** Real text measuring (native graphics): the message wraps on whole words and OK is reached by a touch. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadableMediaShowsTheErrorDialogAndPermissionDenialCloses() {
        // The retriever throws for this file, which makes the activity show its no-decoder error
        // dialog.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app, Uri.fromFile(video)), new IllegalArgumentException());
        ExoPlayerActivity activity = play(10_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.txtError);
        assertEquals(app.getString(R.string.error_no_decoder, "video/mp4"), message.getText().toString());
        // Every line except the last ends in a space, so words are never split across lines.
        for (int line = 0; line < message.getLayout().getLineCount() - 1; line++) {
            assertEquals(' ', message.getText().charAt(message.getLayout().getLineEnd(line) - 1));
        }
        View ok = dialog.findViewById(R.id.txtDialogConfirm);
        // OK's centre is computed in window coordinates and the touch is dispatched to the decor
        // view, so the hit-testing on the way to the button is real.
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        View window = dialog.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, at[0] + ok.getWidth() / 2f, at[1] + ok.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_UP, at[0] + ok.getWidth() / 2f, at[1] + ok.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Request code 1 with result -1 (denied) shows the denial toast and closes the screen.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{-1});
        assertEquals(app.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFileIsASourceErrorThatLeavesThePlayerIdleWithControlsShown() {
        video.delete();
        ExoPlayerActivity activity = play(10_000);
        assertNull(ShadowDialog.getLatestDialog());
        // A missing file produces a source error, not the decoder dialog: the player falls back to
        // idle, needsReset is set, and the controls stay on screen.
        assertEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
        assertTrue(activity.needsReset);
        assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());
    }

    /** Playing, the refresh comes at the next 10 ms step of the position (at least 2 ms away); ten times slower from 2 minutes on. */
    @Test
    public void progressRefreshDelay() {
        ExoPlayerActivity activity = play(10_000);
        // At 1239 the next 10 ms step is 1240, only 1 ms away, so the step after that is used:
        // 1250, a delay of 11; from 1234 the delay is 6, to reach 1240.
        assertEquals(11, delayAt(activity, 1239));
        assertEquals(6, delayAt(activity, 1234));
        activity.player.setPlayWhenReady(false);
        // Paused, the delay is a flat 10 ms whatever the position.
        assertEquals(10, delayAt(activity, 1234));
        activity.hideControls();
        activity = play(120_000);
        // On a two-minute clip the same position gives 60, ten times the 6 seen on the short clip.
        assertEquals(60, delayAt(activity, 1234));
    }

    private static long delayAt(ExoPlayerActivity activity, long positionMs) {
        // Seeks, idles so the position change can post its next refresh, then measures from now to
        // the next scheduled main-looper task, assuming that task is the refresh.
        activity.player.seekTo(0, positionMs);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }
}
