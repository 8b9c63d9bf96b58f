/*
 * Runs DmService against a LocalHttp server that records each request URI and answers with
 * whatever JSON the test has put in json. The outcome comes back through a CompleteListener that
 * only writes into this test's fields. Because the task runs asynchronously, the tests poll those
 * fields with waitFor. Each test sets json before the service makes its request.
 */
package com.torletor.videodownloader.alldownloader;

import static com.torletor.videodownloader.alldownloader.LocalHttp.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;

import com.torletor.videodownloader.alldownloader.Service.DmService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.IOException;
import java.net.*;
import java.util.*;

/** DmService asks the JSON endpoint built from a page URL (here on a local server) for its streams. */
@RunWith(RobolectricTestRunner.class)
public class DmServiceTest {
    LocalHttp http;
    String json;
    /**
     * Stays null until the server is hit; the cancellation check relies on this.
     */
    String asked;
    HashMap<String, String> streams;
    String title;
    boolean failed;
    Activity activity;
    /**
     * Both callbacks only record what they receive; the assertions read these fields after waitFor
     * sees them change.
     */
    final DmService.CompleteListener listener = new DmService.CompleteListener() {
        public void onSuccess(HashMap<String, String> videosList, String videoTitle) {
            streams = videosList;
            title = videoTitle;
        }

        public void onFailure() {
            failed = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        http = new LocalHttp();
        // One handler serves every path: it keeps the full request URI, path plus query, and
        // replies 200 with the current json.
        http.on("/", e -> {
            asked = e.getRequestURI().toString();
            LocalHttp.reply(e, 200, json.getBytes());
        });
        // A plain Activity is enough as the context that DmService receives.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        http.stop();
    }

    /** A page URL on the local server whose first 27 characters end before "/video/". */
    String pageUrl(String path) {
        String base = http.url("/");
        return base + "p".repeat(27 - base.length()) + path;
    }

    @Test
    public void reportsTheStreamsByQualityWithTheTitle() throws Exception {
        json = "{\"title\":\"Clip\",\"stream_h264_sd_url\":\"http://a/sd.mp4\",\"stream_h264_url\":null,"
                + "\"stream_h264_hd_url\":\"http://a/hd.mp4\",\"stream_h264_hd1080_url\":\"null\"}";
        new DmService(activity, pageUrl("/video/x8abc"), false, listener).execute();
        waitFor(0, () -> streams != null);
        // The JSON endpoint is the page path with /json inserted before /video/, followed by a
        // fixed list of fields as the query.
        assertEquals("/pppp/json/video/x8abc?fields=title,stream_h264_sd_url,stream_h264_ld_url,stream_h264_hq_url,stream_h264_url,stream_h264_hd_url,stream_h264_hd1080_url", asked);
        // A TreeMap gives a stable key order; a JSON null and the string "null" are both left out,
        // the hd URL is reported as 720p and the sd URL as Download.
        assertEquals("{720p=http://a/hd.mp4, Download=http://a/sd.mp4}", new TreeMap<>(streams).toString());
        assertEquals("Clip", title);
        assertFalse(failed);
    }

    @Test
    public void aUrlWithoutVideoIsCancelledAndOneWithoutStreamsFallsBackToThePlayerMetadata() throws Exception {
        DmService task = new DmService(activity, pageUrl("/watch/x8abc"), true, listener);
        task.execute();
        // There is nothing to wait for, so this only gives the task time; a URL without /video/
        // must never reach the server.
        waitFor(100, () -> true);
        assertTrue(task.isCancelled() && asked == null && !failed);

        json = "{\"title\":\"Clip\"}";
        ProxySelector system = ProxySelector.getDefault();
        // The fallback's own host goes through a proxy on a closed local port: nothing leaves the machine.
        int closed = URI.create(LocalHttp.refusedUrl("/")).getPort();
        // Only loopback connects directly; any other host is routed to a proxy on a port that
        // refuses connections, so the fallback request fails at once and onFailure fires.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getHost().equals("127.0.0.1") ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            new DmService(activity, pageUrl("/video/x8abc"), true, listener).execute();
            waitFor(0, () -> failed);
        } finally {
            // Restored in finally so that a failed wait does not leave this selector installed for
            // later tests in the same JVM.
            ProxySelector.setDefault(system);
        }
        // The JSON endpoint is still asked first; streams stays null because that JSON held only a
        // title.
        assertTrue(asked.startsWith("/pppp/json/video/x8abc?") && streams == null);
    }
}
