/*
 * Exercises MainActivity's browser fragment and downloaded-files tab, together with the statically
 * imported idle, loaded and next helpers. Media read permissions are granted or withheld to steer
 * what the tiles do. A WhatsApp package is installed and the folder picker is answered through the
 * activity shadow. MediaProvider is registered under the media authority so that deletes go
 * through a consent request. Video files are written into AppConfig.downloadDir with chosen
 * modification times, which fix the order of the list.
 */
package com.torletor.videodownloader.alldownloader.Fragments;

import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static com.torletor.videodownloader.alldownloader.Activity.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Activity.*;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.RefreshDataClass;
import com.torletor.videodownloader.alldownloader.Service.Downloader_service;
import com.torletor.videodownloader.alldownloader.VideoViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The browser's search box and home-page tiles, and the downloaded-files screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseAndFilesTest {
    Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // downloadList is static, so it is cleared to keep an earlier test's files out of this
        // test's list.
        MainActivity.downloadList = null;
    }

    MainActivity start() {
        // A plain explicit intent gives the normal home screen; idle() runs posted work before any
        // view is touched.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        return a;
    }

    void grantStorage() {
        shadowOf(app).grantPermissions(READ_MEDIA_VIDEO, READ_MEDIA_IMAGES);
    }

    /**
     * Idling after the click lets the work that the click posts run before the test asserts.
     */
    static void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void searchBoxLoadsAddressAndAddedSiteBecomesATile() {
        grantStorage();
        MainActivity a = start();
        BrowseFragment.searchEditText.setText("example.test/page");
        BrowseFragment.searchEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.test/page", loaded());
        assertEquals(View.GONE, BrowseFragment.homePageLinearLayout.getVisibility());

        // Back leaves the page and shows the home tiles again.
        a.onBackPressed();
        a.findViewById(R.id.tile_add).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.edt_site_name)).setText("Local");
        ((EditText) add.findViewById(R.id.edt_site_url)).setText("127.0.0.1:8080/v");
        clickPositive(add);

        // A new browser screen builds its tiles from the preferences
        a.homeTab.performClick();
        idle();
        // The new site is the first child of home_sites.
        TextView tile = (TextView) ((LinearLayout) a.findViewById(R.id.home_sites)).getChildAt(0);
        assertEquals("Local", tile.getText().toString());
        tile.performClick();
        assertEquals("https://127.0.0.1:8080/v", loaded());

        // A file the page offers goes to the download service, named without its extension
        shadowOf(BrowseFragment.currentwebView).getDownloadListener().onDownloadStart("http://127.0.0.1:8080/f?id=1",
                "", "attachment; filename=\"clip.mp4\"", "video/mp4", 10);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(Downloader_service.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/f?id=1", download.getStringExtra("key"));
        assertEquals("clip", download.getStringExtra("videoName"));
    }

    @Test
    public void whatsAppTileAsksForTheFolderAndKeepsTheGrant() {
        grantStorage();
        MainActivity a = start();
        View wa = a.findViewById(R.id.tile_wa);
        wa.performClick();
        // Without com.whatsapp installed, the tile shows only a not-installed message.
        assertEquals(app.getString(R.string.wp_not_installed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        // A minimal package record is enough for the install check to pass.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        wa.performClick();
        clickPositive(ShadowAlertDialog.getLatestAlertDialog());
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // Skips other for-result starts until the document-tree picker appears; if it never
        // appears, the queue runs out and picker becomes null.
        while (!Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.intent.getAction())) {
            picker = shadowOf(a).getNextStartedActivityForResult();
        }
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AWhatsApp");
        // A tree URI is returned as the user's pick; it must end up in the preferences and lead on
        // to WhatsAppActivity.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), app.getSharedPreferences(app.getPackageName(), 0).getString("wpPathDataNew", ""));
        assertEquals(WhatsAppActivity.class.getName(), next(a).getComponent().getClassName());

        // With the grant kept, the tile opens the statuses at once
        wa.performClick();
        assertEquals(WhatsAppActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void tilesAskForStoragePermissionFirst() {
        MainActivity a = start();
        a.findViewById(R.id.tile_vs).performClick();
        // Request code 1 is the storage request, and no activity starts until the permission is
        // granted.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(next(a));

        grantStorage();
        a.findViewById(R.id.tile_vs).performClick();
        assertEquals(Video_Status_Activity.class.getName(), next(a).getComponent().getClassName());
    }

    /** The system's media provider: knows every file, answers delete requests with a consent screen. */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every query returns one row with _id 7, so any file appears to be in the media store.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{7});
            return cursor;
        }
        /**
         * Every call answers with a PendingIntent for a "consent" action under the "result" key,
         * which the app launches as an IntentSender request.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent("consent"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes 2048 zero bytes; the modification time set here decides each row's place, newest
     * first.
     */
    File video(String name, long modified) throws Exception {
        AppConfig.downloadDir.mkdirs();
        File file = new File(AppConfig.downloadDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        file.setLastModified(modified);
        return file;
    }

    RecyclerView openDownloaded(MainActivity a) {
        a.downloadedTab.performClick();
        idle();
        RecyclerView list = a.findViewById(R.id.rv_downloaded);
        // Measuring and laying out by hand makes the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition finds holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Returns null for a position that has not been laid out.
     */
    static VideoViewHolder row(RecyclerView list, int position) {
        return (VideoViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void downloadedVideosPlayDeleteThroughTheSystemAndReload() throws Exception {
        // Registered under the media authority so that deleting a listed file goes through the
        // consent request.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File older = video("older.mp4", 1_000_000L);
        File newer = video("newer.mp4", 2_000_000L);
        // The .txt file is left out of the list: three files on disk give two rows.
        video("notes.txt", 3_000_000L);
        MainActivity a = start();
        RecyclerView list = openDownloaded(a);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newer.mp4", row(list, 0).fileNameView.getText().toString());

        row(list, 0).itemView.performClick();
        Intent play = next(a);
        assertEquals(ExoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), play.getStringExtra("videopathh"));

        // Row 1 is the older file; deletePosition keeps that row while the consent request with
        // code 1002 is pending.
        row(list, 1).menuButton.performClick();
        assertEquals(1, MainActivity.deletePosition);
        assertEquals(1002, shadowOf(a).getLastIntentSenderRequest().requestCode);
        assertTrue(older.exists());
        older.delete(); // the user agreed and the system deleted it
        // RESULT_OK for request 1002 makes the screen reload from disk, which leaves one row.
        a.onActivityResult(1002, Activity.RESULT_OK, null);
        assertEquals(1, list.getAdapter().getItemCount());

        video("unhidden.mp4", 3_000_000L);
        RefreshDataClass refresh = new RefreshDataClass();
        refresh.setForWhich("unHideVideo");
        // An unHideVideo refresh posted on the default EventBus reloads the list, which picks up
        // the new file.
        EventBus.getDefault().post(refresh);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void videoUnknownToMediaStoreIsDeletedDirectly() throws Exception {
        // No provider is registered in this test, so the file is not found in the media store and
        // the menu deletes it directly.
        File only = video("only.mp4", 1_000_000L);
        RecyclerView list = openDownloaded(start());
        row(list, 0).menuButton.performClick();
        assertFalse(only.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
