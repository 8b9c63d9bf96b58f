/*
 * Drives the status saver end to end under Robolectric. setUp resets the static singletons and
 * fills a cache folder with two images, two videos and a .nomedia entry. It registers a documents
 * provider over that folder and a MediaStore-authority provider that writes real files, then
 * stores the tree URI where the app reads it. Tests open WhatsAppActivity, tap rows on its two
 * pager pages (0 videos, 1 images) and follow the started intents into the image viewer or the
 * video player. They then check the copies in AppConfig.downloadDir, the toasts, the local
 * broadcasts and the RefreshDataClass events gathered by onEvent.
 */
package com.torletor.videodownloader.alldownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Activity.WPVideoPlayActivity;
import com.torletor.videodownloader.alldownloader.Activity.WhatsAppActivity;
import com.torletor.videodownloader.alldownloader.Activity.Wp_image_Activity;
import com.torletor.videodownloader.alldownloader.Fragments.StatusListFragment;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The status saver's jobs, run from WhatsAppActivity the way the browser opens it. The host's
 * parts live here: a documents provider serving the granted WhatsApp statuses folder and a
 * MediaStore stand-in that writes Downloads entries under external storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusSaverTest {
    /**
     * Authority the Docs provider is attached under; setUp builds the granted tree URI from it
     * with the root document "st".
     */
    static final String DOCS = "com.android.externalstorage.documents";
    /**
     * Static because Docs and Media are created by Robolectric.setupContentProvider rather than by
     * the test, so this field is their only way to reach the folder; setUp replaces it before each
     * test.
     */
    static File statuses;
    /**
     * The forWhich value of each RefreshDataClass posted while this instance is registered, in
     * posting order, so tests can check both presence and order.
     */
    final List<String> events = new ArrayList<>();
    Application app;

    /** The system's documents provider for the granted tree: one folder, document ids "st/<name>". */
    public static class Docs extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the whole folder whatever the uri, selection or order;
            // MatrixCursor's RowBuilder.add(column, value) drops a value whose column is not in
            // the caller's projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // .nomedia is listed too, so the app's own filtering is what keeps it out of both
            // pages.
            for (File file : statuses.listFiles()) {
                // The "st/" prefix means document URIs built from these ids end in "st%2F" plus
                // the name, as imageAndVideoStatusesAreToldApartByExtension asserts.
                cursor.newRow().add(DocumentsContract.Document.COLUMN_DOCUMENT_ID, "st/" + file.getName())
                        .add(DocumentsContract.Document.COLUMN_DISPLAY_NAME, file.getName())
                        .add(DocumentsContract.Document.COLUMN_SIZE, file.length());
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // substring(3) strips the "st/" prefix, so the id "st/c.mp4" opens statuses/c.mp4; the
            // file is opened read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(statuses, DocumentsContract.getDocumentId(uri).substring(3)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
    }

    /** MediaStore: an inserted row is the file RELATIVE_PATH/DISPLAY_NAME on external storage. */
    public static class Media extends Docs {
        /**
         * One file per inserted row, and a row's id is its index here, which openFile reads back;
         * the list belongs to the instance that setUp attaches.
         */
        final List<File> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // setUp places the external root two levels above AppConfig.downloadDir, so a
            // RELATIVE_PATH that leads back down those two levels puts the file where saved()
            // looks.
            File file = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // Creates the parent folders so that openFile can create the file; without them the
            // open would throw FileNotFoundException.
            file.getParentFile().mkdirs();
            rows.add(file);
            // The first insert gets id 0 and the second id 1, matching rows.get(0) and rows.get(1)
            // in openFile.
            return ContentUris.withAppendedId(uri, rows.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Unlike Docs, this honours the caller's mode: parseMode("w") gives write-only with
            // create and truncate, so the app's write creates the file.
            return ParcelFileDescriptor.open(rows.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** The system's wallpaper service (Robolectric's own shadow needs a class of API 36). */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * The last bitmap handed to setBitmap; imageShareModesAndWallpaper nulls it first because
         * the field outlives each test.
         */
        static Bitmap home;

        /**
         * Records the bitmap and returns 1 without touching any wallpaper; it only takes effect in
         * tests annotated with this shadow.
         */
        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
            home = bitmap;
            return 1;
        }
    }

    /**
     * Registered in setUp on the fresh default EventBus; with the default POSTING mode it runs on
     * the thread that posts the event.
     */
    @Subscribe
    public void onEvent(RefreshDataClass event) {
        events.add(event.getForWhich());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling these statics makes EventBus.getDefault() and LocalBroadcastManager.getInstance
        // build new objects, so subscribers and receivers left by earlier tests' activities see
        // nothing from this one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        LocalBroadcastHelper.instance = null;
        // Several tests set this directly before calling MediaStatusHolder.loadStatuses, so it is
        // cleared so that no test starts with another's folder.
        WhatsAppActivity.whatsAppPathUri = null;
        // Robolectric's external storage root and public Downloads disagree; on a device Downloads lies below the root
        ShadowEnvironment.setExternalStorageDirectory(AppConfig.downloadDir.getParentFile().getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        EventBus.getDefault().register(this);
        // Everything written below is what the list, save and play tests count on: two images, two
        // .mp4 files with distinct bytes, and an empty .nomedia file.
        statuses = new File(app.getCacheDir(), "statuses");
        statuses.mkdirs();
        image("a.jpg", Bitmap.CompressFormat.JPEG);
        image("b.png", Bitmap.CompressFormat.PNG);
        Files.write(new File(statuses, "c.mp4").toPath(), "video c".getBytes());
        Files.write(new File(statuses, "d.mp4").toPath(), "video d".getBytes());
        Files.write(new File(statuses, ".nomedia").toPath(), new byte[0]);
        // Attached only after the files exist, under the authorities the app's content resolver
        // will ask for.
        Robolectric.setupContentProvider(Docs.class, DOCS);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The browser stores the granted tree under "wpPathDataNew"
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("wpPathDataNew", DocumentsContract.buildTreeDocumentUri(DOCS, "st").toString()).commit();
    }

    /**
     * An 8x8 single-colour bitmap saved at quality 100; the 8-pixel width is what
     * imageShareModesAndWallpaper checks on the wallpaper shadow.
     */
    static void image(String name, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(new File(statuses, name))) {
            bitmap.compress(format, 100, out);
        }
    }

    /**
     * Runs only the main-looper tasks already due, without moving the clock; delayed tasks need
     * idleFor, as in playVideosOneAfterAnotherThenClose.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    WhatsAppActivity openSaver() {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle afterwards lets posted loading and pager work finish before rows are read.
        WhatsAppActivity activity = Robolectric.buildActivity(WhatsAppActivity.class).setup().get();
        idle();
        return activity;
    }

    static RecyclerView page(WhatsAppActivity activity, int index) {
        // Looks the fragment up by the tag "f" plus the page index, so the page must already be
        // attached; an absent one makes the cast and field read throw.
        return ((StatusListFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + index)).recyclerView;
    }

    /**
     * The location each save is expected to create, under the status's own file name.
     */
    static File saved(String name) {
        return new File(AppConfig.downloadDir, name);
    }

    @Test
    public void openSaverShowsTabsAndBothPages() {
        WhatsAppActivity activity = openSaver();
        // Two rows for c.mp4 and d.mp4; the images and .nomedia stay off the videos page.
        assertEquals(2, page(activity, 0).getChildCount());
        activity.imagesTabText.performClick();
        idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(app.getColor(R.color.white), activity.imagesTabText.getCurrentTextColor());
        assertEquals(app.getColor(R.color.text_grey), activity.videosTabText.getCurrentTextColor());
        assertEquals(2, page(activity, 1).getChildCount());
        // A swipe back to the videos highlights the videos tab
        activity.viewPager.setCurrentItem(0, false);
        idle();
        assertEquals(app.getColor(R.color.white), activity.videosTabText.getCurrentTextColor());
        // Only the selected tab carries a background drawable; the other's is null.
        assertNotNull(activity.videosTabText.getBackground());
        assertNull(activity.imagesTabText.getBackground());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void pageWithoutStatusesShowsEmptyNote() throws Exception {
        // Deleting every file, .nomedia included, leaves the provider's cursor empty for both
        // pages.
        for (File file : statuses.listFiles()) {
            file.delete();
        }
        WhatsAppActivity activity = openSaver();
        assertEquals(0, page(activity, 0).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void saverDestroyedBeforeItsBannerAnswersStaysSilent() {
        // e.g. a rotation right after opening: the old screen's banner must not fill its layout
        WhatsAppActivity activity = Robolectric.buildActivity(WhatsAppActivity.class).create().destroy().get();
        idle();
        // The idle above lets any late banner callback run; the destroyed activity's banner layout
        // must still have no children.
        assertEquals(0, activity.googleBannerLayout.getChildCount());
    }

    @Test
    public void imageAndVideoStatusesAreToldApartByExtension() {
        // Setting the tree URI directly lets loadStatuses run without opening the activity.
        WhatsAppActivity.whatsAppPathUri = DocumentsContract.buildTreeDocumentUri(DOCS, "st");
        List<ModelStatus> videos = MediaStatusHolder.loadStatuses(app, true);
        List<ModelStatus> images = MediaStatusHolder.loadStatuses(app, false);
        assertEquals(2, videos.size());
        assertEquals(2, images.size());
        for (ModelStatus status : videos) {
            assertTrue(status.getPath().endsWith(".mp4"));
            // The full path is a document URI inside the tree, with the "/" of "st/c.mp4" encoded
            // as %2F.
            assertTrue(status.getFull_path().startsWith("content://" + DOCS + "/tree/st/document/st%2F"));
        }
        // The extension check ignores case, as "X.JPEG" shows, and .nomedia is refused even for
        // videos.
        assertTrue(MediaStatusHolder.isWanted("X.JPEG", false));
        assertFalse(MediaStatusHolder.isWanted("x.mp4", false));
        assertFalse(MediaStatusHolder.isWanted(".nomedia", true));
        // Without a granted folder there is nothing to list
        WhatsAppActivity.whatsAppPathUri = null;
        assertTrue(MediaStatusHolder.loadStatuses(app, false).isEmpty());
    }

    @Test
    public void saveButtonsOfRowsSaveIntoDownloads() throws Exception {
        WhatsAppActivity activity = openSaver();
        View videoRow = page(activity, 0).getChildAt(0);
        // No idle follows the click, so the save must finish inside the click handler; the video
        // copy is compared byte for byte with its source.
        videoRow.findViewById(R.id.MenuBTN).performClick();
        String videoName = ((android.widget.TextView) videoRow.findViewById(R.id.tvFileName)).getText().toString();
        assertArrayEquals(Files.readAllBytes(new File(statuses, videoName).toPath()), Files.readAllBytes(saved(videoName).toPath()));
        assertEquals(app.getString(R.string.video_save_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, videoRow.findViewById(R.id.progressBar).getVisibility());

        activity.imagesTabText.performClick();
        idle();
        View imageRow = page(activity, 1).getChildAt(0);
        imageRow.findViewById(R.id.img_save).performClick();
        assertEquals(app.getString(R.string.image_save_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, imageRow.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, imageRow.findViewById(R.id.img_save).getVisibility());
        String[] names = AppConfig.downloadDir.list();
        // Exactly two files, one per save, so saving must leave nothing else in the folder.
        assertEquals(2, names.length);
    }

    @Test
    public void anImageStatusRemovedBeforeItsSaveIsNotSaved() {
        WhatsAppActivity.whatsAppPathUri = DocumentsContract.buildTreeDocumentUri(DOCS, "st");
        List<ModelStatus> images = MediaStatusHolder.loadStatuses(app, false);
        // The row stays in the list, but its backing file is gone, so the provider's open fails;
        // the click below is driven directly with a null view.
        new File(statuses, images.get(0).getPath()).delete();
        new DownloadClickListener(new ImageAdapter(app, images), 0, null, 0).onClick(null);
        assertFalse(saved(images.get(0).getPath()).exists());
    }

    /** Taps the image row at index on the images page and opens the viewer with the intent sent. */
    Wp_image_Activity openImage(int index) {
        WhatsAppActivity activity = openSaver();
        activity.imagesTabText.performClick();
        idle();
        page(activity, 1).getChildAt(index).performClick();
        // getNextStartedActivity also removes the intent, so each call sees the next one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Wp_image_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(index, intent.getIntExtra("positionnn", -1));
        Wp_image_Activity viewer = Robolectric.buildActivity(Wp_image_Activity.class, intent).setup().get();
        idle();
        return viewer;
    }

    @Test
    public void viewImagePagesSavesAndGoesBack() throws Exception {
        Wp_image_Activity viewer = openImage(1);
        // nameText follows the pager: opening at row 1 shows that status, and moving to page 0
        // shows the first one.
        assertEquals(MediaStatusHolder.imageStatusList.get(1).getPath(), viewer.nameText.getText().toString());
        viewer.viewPager.setCurrentItem(0, false);
        String first = MediaStatusHolder.imageStatusList.get(0).getPath();
        assertEquals(first, viewer.nameText.getText().toString());
        viewer.downloadLayout.performClick();
        // For images only a non-empty file is required, unlike the byte-for-byte checks used for
        // videos.
        assertTrue(saved(first).length() > 0);
        assertEquals(app.getString(R.string.image_save_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("wp_img_fragment"));

        List<String> broadcasts = new ArrayList<>();
        // Registered after the save, so only what the back button sends is recorded.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("TAG_REFRESH_Image"));
        viewer.findViewById(R.id.img_back).performClick();
        idle();
        // Back sends exactly one local broadcast with this action and finishes the viewer.
        assertEquals(List.of("TAG_REFRESH_Image"), broadcasts);
        assertTrue(viewer.isFinishing());
    }

    @Test
    @Config(shadows = Wallpaper.class)
    public void imageShareModesAndWallpaper() {
        Wallpaper.home = null;
        Wp_image_Activity viewer = openImage(0);
        viewer.shareLayout.performClick();
        // Share starts a chooser; the send intent itself is its EXTRA_INTENT, with a stream but no
        // package, so any app may take it.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNull(share.getPackage());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        viewer.wpLayout.performClick();
        // The second button's inner intent is pinned to this package instead.
        assertEquals("com.whatsapp", ((Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        viewer.wallpaperLayout.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Tapping the dialog's set-wallpaper text must dismiss the dialog and pass the status
        // bitmap to the Wallpaper shadow.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_set_wallpaper).performClick();
        assertFalse(viewer.wallpaperDialog.isShowing());
        assertEquals(8, Wallpaper.home.getWidth());
    }

    /** Taps the first video row and opens the player with the intent sent. */
    WPVideoPlayActivity openPlayer() {
        // Robolectric's MediaMetadataRetriever only answers for data sources registered this way;
        // each video's document URI gets a duration of "1000" ms.
        for (String name : new String[]{"c.mp4", "d.mp4"}) {
            Uri uri = DocumentsContract.buildDocumentUriUsingTree(DocumentsContract.buildTreeDocumentUri(DOCS, "st"), "st/" + name);
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        }
        WhatsAppActivity activity = openSaver();
        // The play button of row 0 starts the player with "pos1" 0 and stores the list as
        // JSON-like text under "MyObject" in "yourPrefsKey", which must mention an .mp4 name.
        page(activity, 0).getChildAt(0).findViewById(R.id.playbtn).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("pos1", -1));
        assertTrue(app.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE).getString("MyObject", "").contains(".mp4"));
        WPVideoPlayActivity player = Robolectric.buildActivity(WPVideoPlayActivity.class, intent).setup().get();
        idle();
        return player;
    }

    @Test
    public void playVideosOneAfterAnotherThenClose() {
        WPVideoPlayActivity player = openPlayer();
        assertEquals(0, player.currentIndex);
        assertTrue(player.player.isPlaying());
        assertEquals(View.VISIBLE, player.pauseButton.getVisibility());
        // 1500 ms is more than the 1000 ms registered in openPlayer, so the player moves to index
        // 1 and keeps playing; a second 1500 ms ends the last video and finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, player.currentIndex);
        assertTrue(player.player.isPlaying());
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(player.isFinishing());
        // Finishing after the last video posts a "whatsappVideo" event.
        assertTrue(events.contains("whatsappVideo"));
    }

    @Test
    public void videoPageButtonsPauseSaveAndShare() throws Exception {
        WPVideoPlayActivity player = openPlayer();
        player.pauseButton.performClick();
        assertFalse(player.player.isPlaying());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
        View page = player.rv_play.getChildAt(0);
        page.findViewById(R.id.txt_save).performClick();
        // Row 0 of the player is the first video; saving it copies it byte for byte and must start
        // no activity.
        String name = player.videoList.get(0).getPath();
        assertArrayEquals(Files.readAllBytes(new File(statuses, name).toPath()), Files.readAllBytes(saved(name).toPath()));
        assertNull(shadowOf(app).getNextStartedActivity());
        page.findViewById(R.id.txt_share).performClick();
        // Share sends a chooser with no package on its inner intent; the next button's inner
        // intent carries a package.
        assertNull(((Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        page.findViewById(R.id.txt_wp).performClick();
        assertEquals("com.whatsapp", ((Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertTrue(events.contains("wp_video_fragment"));
    }

    @Test
    public void belowApi30StatusesComeFromTheFolderAndSaveAsFileCopies() throws Exception {
        // Below API 30 the statuses are read straight from this folder under the external root;
        // only one image and one video are copied, so counts differ from the provider's.
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        folder.mkdirs();
        Files.copy(new File(statuses, "a.jpg").toPath(), new File(folder, "a.jpg").toPath());
        Files.copy(new File(statuses, "c.mp4").toPath(), new File(folder, "c.mp4").toPath());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced by reflection and restored in finally, so a failing assertion inside
        // cannot carry API 29 into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            List<ModelStatus> images = MediaStatusHolder.loadStatuses(app, false);
            List<ModelStatus> videos = MediaStatusHolder.loadStatuses(app, true);
            // On this path the full path is a plain absolute file path, not a content URI.
            assertEquals(new File(folder, "a.jpg").getAbsolutePath(), images.get(0).getFull_path());
            assertEquals(1, videos.size());
            ImageAdapter imageAdapter = new ImageAdapter(app, images);
            new DownloadClickListener(imageAdapter, 0, null, 0).onClick(null);
            VideoAdapter videoAdapter = new VideoAdapter(app, videos);
            new DownloadClickListener(videoAdapter, 0, null, 1).onClick(null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Checked after SDK_INT is restored; the video is a byte-for-byte copy of the folder's
        // file.
        assertArrayEquals(Files.readAllBytes(new File(folder, "c.mp4").toPath()), Files.readAllBytes(saved("c.mp4").toPath()));
        assertTrue(saved("a.jpg").length() > 0);
        // Each save posts exactly one event, the image's before the video's.
        assertEquals(List.of("wp_img_fragment", "wp_video_fragment"), events);
    }
}
