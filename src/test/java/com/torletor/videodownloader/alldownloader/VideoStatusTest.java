/*
 * Exercises the status-video list screen against a LocalHttp server that serves files from
 * stubs/status-server. setUp serves status.json and every path under /videos/, points
 * AppConfig.videoStatusUrl at the server, empties AppConfig.downloadDir and keeps the current
 * network info so tests can go offline and back. Each test opens Video_Status_Activity and waits
 * until rows or a final message appear, then taps a row's download button and checks the adapter's
 * dialog, the toasts, the saved files and the number of video requests. Raising http.failures
 * makes video requests answer 500 until it runs out.
 */
package com.torletor.videodownloader.alldownloader;

import static com.torletor.videodownloader.alldownloader.LocalHttp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.torletor.videodownloader.alldownloader.Activity.MainActivity;
import com.torletor.videodownloader.alldownloader.Activity.Video_Status_Activity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

/** The status-video list from the stub server (stubs/status-server, served on 127.0.0.1) and its downloads. */
@RunWith(RobolectricTestRunner.class)
public class VideoStatusTest {
    /**
     * A relative path resolved from the test's working directory; tests also read expected bytes
     * from it.
     */
    static final String STUB = "stubs/status-server";
    LocalHttp http;
    /**
     * Counts every request under /videos/, failed ones included, so tests can tell whether a tap
     * reached the server.
     */
    AtomicInteger videoHits = new AtomicInteger();
    ConnectivityManager network;
    NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        http = new LocalHttp();
        http.on("/status.json", e -> LocalHttp.reply(e, 200, Files.readAllBytes(Paths.get(STUB, "status.json"))));
        http.on("/videos/", e -> {
            videoHits.incrementAndGet();
            // The request path is joined onto STUB, so "/videos/sunrise.mp4" reads
            // stubs/status-server/videos/sunrise.mp4; for a 500, reply sends no body.
            LocalHttp.reply(e, http.failures.getAndDecrement() > 0 ? 500 : 200, Files.readAllBytes(Paths.get(STUB, e.getRequestURI().getPath())));
        });
        AppConfig.videoStatusUrl = http.url("/status.json");
        AppConfig.downloadDir.mkdirs();
        for (File file : AppConfig.downloadDir.listFiles()) file.delete();
        network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so a test that sets a null network can put this one back.
        online = network.getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        http.stop();
    }

    static Video_Status_Activity open(Intent intent) throws InterruptedException {
        Video_Status_Activity activity = Robolectric.buildActivity(Video_Status_Activity.class, intent).setup().get();
        // A step of 0 moves no looper time, only real time passes; the wait ends once rows exist
        // or the message has left "Loading videos…".
        waitFor(0, () -> activity.list.getChildCount() > 0 || !activity.message.getText().toString().equals("Loading videos…"));
        return activity;
    }

    static void tap(Video_Status_Activity activity, int row) {
        activity.list.getChildAt(row).findViewById(R.id.btn_status_download).performClick();
    }

    static Dialog dialog(Video_Status_Activity activity) {
        return ((VideoDownloader) activity.list.getAdapter()).dialog;
    }

    static File saved(String name) {
        return new File(AppConfig.downloadDir, name);
    }

    @Test
    public void theVsTileOpensTheListOfStatusVideosWithDownloadButtons() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tile_vs).performClick();
        Video_Status_Activity activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.list.getChildCount(); i++) {
            View row = activity.list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txt_status_title)).getText() + ":" + ((TextView) row.findViewById(R.id.btn_status_download)).getText());
        }
        // Titles and button labels in the order status.json gives them.
        assertEquals(Arrays.asList("Sunrise:Download", "City Lights:Download", "Rain / Window:Download"), rows);
        assertFalse(activity.message.isShown());
        assertEquals(http.url("/videos/sunrise.mp4"), ((VideoDownloader) activity.list.getAdapter()).items.get(0).video);
    }

    @Test
    public void saysSoWhenOfflineOrTheServerFails() throws Exception {
        shadowOf(network).setActiveNetworkInfo(null);
        Video_Status_Activity offline = open(null);
        assertEquals("Please check your internet connection", offline.message.getText().toString());
        // With no network, no adapter is set at all.
        assertNull(offline.list.getAdapter());

        shadowOf(network).setActiveNetworkInfo(online);
        AppConfig.videoStatusUrl = http.url("/missing.json");
        Video_Status_Activity failing = open(null);
        assertEquals("Could not load the status videos. Please try again later.", failing.message.getText().toString());
        assertNull(failing.list.getAdapter());
    }

    @Test
    public void downloadsAVideoAsItsSafeTitleWithTheDialogShowing() throws Exception {
        Video_Status_Activity activity = open(null);
        tap(activity, 2);
        assertTrue(dialog(activity).isShowing());
        waitFor(0, () -> !dialog(activity).isShowing());
        assertArrayEquals(Files.readAllBytes(Paths.get(STUB, "videos/rain-window.mp4")),
                Files.readAllBytes(saved("Rain _ Window.mp4").toPath()));
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadedVideoOrAnOfflineTapFetchesNothing() throws Exception {
        Video_Status_Activity activity = open(null);
        // A one-byte file under the title's name is enough for the tap to be refused.
        Files.write(saved("Sunrise.mp4").toPath(), new byte[]{1});
        tap(activity, 0);
        assertEquals("This video is already downloaded", ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(null);
        tap(activity, 1);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        waitFor(100, () -> true);
        assertEquals(0, videoHits.get());
        assertFalse(saved("City Lights.mp4").exists() || dialog(activity).isShowing());
    }

    @Test
    public void retriesAFailingServerThreeTimesThenReportsTheFailure() throws Exception {
        Video_Status_Activity activity = open(null);
        // 100 failures outlast every attempt, so each request gets a 500.
        http.failures.set(100);
        tap(activity, 1);
        // A 1000 ms step moves the looper clock so that delayed retries come due.
        waitFor(1000, () -> !dialog(activity).isShowing());
        // Four requests: the first attempt and three retries.
        assertEquals(4, videoHits.get());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(saved("City Lights.mp4").exists());
    }
}
