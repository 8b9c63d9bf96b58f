/*
 * Drives Downloader_service against LocalHttp paths with different behaviour: some hold data back
 * until http.gates are counted down, and /small.mp4 fails as many times as http.failures says
 * before it serves. The service keeps its queue in parallel static lists of ids, names, statuses,
 * progress, sizes, error flags, URLs and pause flags, and those lists must stay the same length.
 * The tests read them directly, through the notification text, and through MainActivity's progress
 * list. Because that state is static, resetDownloads runs before each test. waitFor polls until
 * the service's background work reaches the asserted state.
 */
package com.torletor.videodownloader.alldownloader;

import static com.torletor.videodownloader.alldownloader.LocalHttp.waitFor;
import static com.torletor.videodownloader.alldownloader.Service.Downloader_service.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Activity.MainActivity;
import com.torletor.videodownloader.alldownloader.DownloadStatusProvider.Status;
import com.torletor.videodownloader.alldownloader.Fragments.BrowseFragment;
import com.torletor.videodownloader.alldownloader.Service.Downloader_service;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Downloader_service downloads from a local server, keeps its lists and restarts failures; the progress screen; the browser starts it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * 3 MiB, so the total reads 3.0 Mb and the halfway point reads 1.50 Mb at 50%.
     */
    static final byte[] BIG = new byte[3 * 1048576];
    LocalHttp http;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        resetDownloads();
        // The period 251 does not divide any power-of-two buffer size, so a chunk written at the
        // wrong offset changes the content and makes assertArrayEquals fail.
        for (int i = 0; i < BIG.length; i++) BIG[i] = (byte) (i % 251);
        http = new LocalHttp();
        http.slow("/first.mp4", "first".getBytes(), 0, 0);
        http.slow("/slow.mp4", BIG, 1, BIG.length / 2);
        // For the progress screen: half of BIG, one byte once gates[0] opens, the rest once gates[1] opens.
        http.slow("/paused.mp4", BIG, 0, BIG.length / 2, BIG.length / 2 + 1);
        http.flaky("/small.mp4", "small".getBytes());
    }

    @After
    public void tearDown() {
        http.stop();
    }

    /**
     * The service state outlives each test, so every list, the counter and the handler are
     * cleared; afterwards the only handler a test can use is the one its own service has set.
     */
    static void resetDownloads() {
        for (List<?> list : asList(downloading_file_id, downloading_file_name, downloading_file_status, downloading_file_progress,
                downloading_file_total_size, downloading_error_file, downloading_file_url, did_user_paused)) {
            list.clear();
        }
        total_number_of_downloads = 0;
        handler_donwload = null;
        // The user has let the app post notifications (the service flags errors and stops only then).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    static File downloaded(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoDownloader/" + name);
    }

    /**
     * Reads notification id 1, which carries the count of running downloads; if none was posted,
     * getNotification returns null and this throws NullPointerException.
     */
    static String notificationText() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Each call builds a fresh service instance and delivers start id 1; more downloads are queued
     * on the same instance through withIntent and startCommand.
     */
    static ServiceController<Downloader_service> start(String url, String videoName) {
        return Robolectric.buildService(Downloader_service.class, new Intent().putExtra("key", url).putExtra("videoName", videoName))
                .create().startCommand(0, 1);
    }

    @Test
    public void downloadsFilesAndKeepsTheListsAlignedUntilEachCompletes() throws Exception {
        ServiceController<Downloader_service> service = start(http.url("/first.mp4"), "first");
        // Start id 2 on the same instance queues a second download while the first is held back.
        service.withIntent(new Intent().putExtra("key", http.url("/slow.mp4")).putExtra("videoName", "clip")).startCommand(0, 2);
        // Progress of 50 for index 1 means half of BIG has arrived and the server is holding back
        // the rest.
        waitFor(0, () -> downloading_file_progress.get(1) == 50);
        assertEquals(asList("first.mp4", "clip.mp4"), downloading_file_name);
        assertEquals("2 file(s) downloading...", notificationText());

        // The first finishes: its entry leaves every list, the second moves up whole.
        http.gates[0].countDown();
        waitFor(0, () -> downloading_file_name.size() == 1);
        assertEquals(asList(http.url("/slow.mp4")), downloading_file_url);
        assertEquals(asList(50), downloading_file_progress);
        assertEquals(asList("1.50 Mb / 3.0 Mb"), downloading_file_total_size);
        // The four lists not checked above are counted to show that every parallel list shrank to
        // one entry.
        assertEquals(asList(1, 1, 1, 1), asList(downloading_file_id.size(), downloading_file_status.size(), downloading_error_file.size(), did_user_paused.size()));
        assertEquals("1 file(s) downloading...", notificationText());
        // The service keeps running while any entry remains.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        http.gates[1].countDown();
        waitFor(0, downloading_file_name::isEmpty);
        assertArrayEquals(BIG, Files.readAllBytes(downloaded("clip.mp4").toPath()));
        assertTrue(downloading_file_id.isEmpty() && downloading_file_progress.isEmpty() && downloaded("first.mp4").exists());
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        assertEquals("0 file(s) downloading...", notificationText());
        // The service stops itself only once the queue is empty.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void failedDownloadsStayFlaggedAndMessageOneRestartsOne() throws Exception {
        // With one failure, the first request for small.mp4 fails and a later one succeeds.
        http.failures.set(1);
        ServiceController<Downloader_service> service = start(http.url("/small.mp4"), "flaky");
        String refused = LocalHttp.refusedUrl("/gone.mp4");
        // There is no videoName extra, so the name comes from the URL's last segment, gone.mp4, as
        // asserted below.
        service.withIntent(new Intent().putExtra("key", refused)).startCommand(0, 2);
        waitFor(0, () -> downloading_error_file.equals(asList(true, true)));
        assertEquals(asList("flaky.mp4", "gone.mp4"), downloading_file_name);
        assertEquals(asList(http.url("/small.mp4"), refused), downloading_file_url);

        // Message 1 to the service's handler restarts the entry at currentFileIndex; index 0 is
        // the flaky file, whose second request now succeeds.
        DownloadQueueState.currentFileIndex = 0;
        handler_donwload.sendEmptyMessage(1);
        // Once flaky succeeds it leaves every list; gone keeps its error flag and stays, so the
        // service does not stop.
        waitFor(0, () -> downloading_file_name.equals(asList("gone.mp4")));
        assertEquals("small", new String(Files.readAllBytes(downloaded("flaky.mp4").toPath())));
        assertEquals(asList(true), downloading_error_file);
        assertEquals("1 file(s) downloading...", notificationText());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aDownloadLinkInTheBrowserStartsTheServiceWithThePagesFileName() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up MainActivity creates the browser fragment; its WebView download listener is
        // called directly, and the name is taken from the content-disposition header without the
        // extension.
        shadowOf(BrowseFragment.currentwebView).getDownloadListener()
                .onDownloadStart(http.url("/small.mp4"), "ua", "attachment; filename=\"holiday.mp4\"", "video/mp4", 5);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(http.url("/small.mp4"), started.getStringExtra("key"));
        assertEquals("holiday", started.getStringExtra("videoName"));

        // Feeding the captured intent into a real service follows the request from the browser all
        // the way to the file on disk.
        Robolectric.buildService(Downloader_service.class, started).create().startCommand(0, 1);
        waitFor(0, downloading_file_name::isEmpty);
        assertEquals("small", new String(Files.readAllBytes(downloaded("holiday.mp4").toPath())));
    }

    @Test
    public void aRestartWithoutIntentQueuesNothingAndACancelStopsTheServiceWithoutNotifications() throws Exception {
        ServiceController<Downloader_service> sticky = Robolectric.buildService(Downloader_service.class).create();
        // A null intent is what the system delivers when it restarts a sticky service; nothing may
        // be queued and the service must stop itself.
        sticky.get().onStartCommand(null, 0, 1);
        assertEquals(0, total_number_of_downloads);
        assertTrue(downloading_file_url.isEmpty() && downloading_file_progress.isEmpty() && shadowOf(sticky.get()).isStoppedBySelf());

        // Notifications are denied from here on, so the cancel has to stop the service without
        // posting anything.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ServiceController<Downloader_service> service = start(http.url("/paused.mp4"), "clip");
        waitFor(0, () -> downloading_file_progress.get(0) == 50);
        // The cancel goes through the task that DownloadStatusProvider holds for the first queued
        // id.
        DownloadStatusProvider.getTask(downloading_file_id.get(0)).cancel();
        waitFor(0, () -> total_number_of_downloads == 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aFailureIsFlaggedWithoutNotificationsAndAgainWhenItsRestartFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With two failures, both the first attempt and the restart fail.
        http.failures.set(2);
        start(http.url("/small.mp4"), "flaky");
        waitFor(0, () -> downloading_error_file.equals(asList(true)));
        // What the row's Retry button does
        downloading_error_file.set(0, false);
        DownloadQueueState.currentFileIndex = 0;
        handler_donwload.sendEmptyMessage(1);
        waitFor(0, () -> downloading_error_file.equals(asList(true)));
        // The restart reuses the same entry instead of adding one, so the count stays at 1.
        assertEquals(1, total_number_of_downloads);
    }

    // The progress screen that MainActivity shows when started from the notification.

    void open() {
        // The "not" extra set to true selects the progress screen instead of the browser.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("not", true)).setup().get();
    }

    RecyclerView list() {
        return activity.findViewById(R.id.rv_downloads);
    }

    String text(int row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    /**
     * getChildAt indexes the attached child views, which matches adapter positions only while
     * every row fits on screen.
     */
    View view(int row, int id) {
        return list().getChildAt(row).findViewById(id);
    }

    boolean emptyShown() {
        return activity.findViewById(R.id.txt_no_downloads).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsRunningDownloadsWhichPauseResumeAndFinish() throws Exception {
        open();
        assertTrue(emptyShown());
        start(http.url("/paused.mp4"), "clip");
        waitFor(0, () -> downloading_file_progress.get(0) == 50);
        // The service refreshes the screen on progress at most every 500 ms (wall clock).
        Thread.sleep(600);
        http.gates[0].countDown();
        // Releasing one more byte gives the service a progress event after the 500 ms window, so
        // it refreshes the list.
        waitFor(0, () -> list().getChildCount() == 1);
        assertFalse(emptyShown());
        assertEquals("clip.mp4", text(0, R.id.txt_download_name));
        assertEquals("1.50 Mb / 3.0 Mb", text(0, R.id.txt_download_size));
        assertEquals(50, ((ProgressBar) view(0, R.id.progress_download)).getProgress());

        // Pausing is asynchronous, so the status and the button label are polled together.
        view(0, R.id.btn_pause).performClick();
        int id = downloading_file_id.get(0);
        waitFor(100, () -> DownloadStatusProvider.getStatus(id) == Status.PAUSED && text(0, R.id.btn_pause).equals("Resume"));
        assertTrue(did_user_paused.get(0));

        http.gates[1].countDown();
        view(0, R.id.btn_pause).performClick();
        // The pause flag clears inside the click itself, before any download work resumes; gate 1
        // was opened first so that the resumed transfer can finish.
        assertFalse(did_user_paused.get(0));
        // The empty view returns once the finished download has left the list.
        waitFor(0, this::emptyShown);
        assertArrayEquals(BIG, Files.readAllBytes(downloaded("clip.mp4").toPath()));
    }

    @Test
    public void cancelDropsARowAndRetryRestartsAFailedOne() throws Exception {
        http.failures.set(1);
        start(http.url("/small.mp4"), "flaky");
        start(http.url("/paused.mp4"), "clip");
        // flaky fails once and is flagged, while clip is held at half, so the screen opens with
        // one failed row and one running row.
        waitFor(0, () -> downloading_error_file.get(0) && downloading_file_progress.get(1) == 50);
        open();
        assertEquals("Download failed", text(0, R.id.txt_download_size));
        // A failed row shows Retry in place of Pause, and a running row has no Retry.
        assertTrue(view(0, R.id.btn_retry).isShown() && !view(0, R.id.btn_pause).isShown() && !view(1, R.id.btn_retry).isShown());
        assertEquals("1.50 Mb / 3.0 Mb", text(1, R.id.txt_download_size));

        int id = downloading_file_id.get(1);
        view(1, R.id.btn_cancel).performClick();
        waitFor(100, () -> total_number_of_downloads == 1 && list().getChildCount() == 1);
        assertEquals(Status.CANCELLED, DownloadStatusProvider.getStatus(id));
        // Cancelling removes both the final file and its .temp partial file.
        assertFalse(downloaded("clip.mp4").exists() || new File(downloaded("clip.mp4") + ".temp").exists());
        assertEquals(asList("flaky.mp4"), downloading_file_name);

        // Retry restarts the remaining failed row; its second request succeeds, so the list
        // empties and the counter returns to 0.
        view(0, R.id.btn_retry).performClick();
        waitFor(0, this::emptyShown);
        assertEquals("small", new String(Files.readAllBytes(downloaded("flaky.mp4").toPath())));
        assertEquals(0, total_number_of_downloads);
    }
}
