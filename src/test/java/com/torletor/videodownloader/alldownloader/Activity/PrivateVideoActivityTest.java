/*
 * Exercises PrivateVideoActivity, a PIN-locked list of videos kept in a hidden folder on external
 * storage, through its views and saved preferences. Tests seed myPIN and FName, create empty files
 * with chosen modification times in the vault, open the activity, then type into pinEdit and
 * emailEdit and press nextButton. Screens are told apart by which layouts are visible and by the
 * latest toast or label text, compared with string resources. Unhiding is followed through the
 * file move, the adapter count and the RefreshDataClass event posted on back. Two tests call
 * collectVideos and FileSortComparator directly.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.FileSortComparator;
import com.torletor.videodownloader.alldownloader.PrefHelper;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.RefreshDataClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivateVideoActivityTest {
    private Context app;
    /**
     * The folder the activity reads its hidden videos from; tests create files in it through
     * video.
     */
    private File vault;
    private PrefHelper prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        vault = new File(Environment.getExternalStorageDirectory(), ".DownloaderVault");
        prefs = new PrefHelper(app);
    }

    /**
     * Creates an empty file under the vault and makes any parent folders named in it, so
     * "sub/c.3gp" creates sub first. Times are given in seconds and stored in milliseconds: 2000
     * becomes 2,000,000.
     */
    private File video(String name, long modifiedSeconds) throws Exception {
        File file = new File(vault, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    /**
     * setup takes the activity through create, start and resume, so it has read prefs and the
     * vault before the test acts.
     */
    private PrivateVideoActivity open() {
        return Robolectric.buildActivity(PrivateVideoActivity.class).setup().get();
    }

    private static void next(PrivateVideoActivity activity, String pin, String email) {
        activity.pinEdit.setText(pin);
        activity.emailEdit.setText(email);
        activity.nextButton.performClick();
    }

    /**
     * Resolves a string resource; used for label texts as well as toasts.
     */
    private static String toast(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void firstUseAsksForPinAndEmailThenSavesThemAndOpensTheVault() {
        PrivateVideoActivity activity = open();
        assertEquals(toast(R.string.select_your_pin), activity.pinText.getText().toString());
        assertEquals(View.VISIBLE, activity.emailLayout.getVisibility());

        // An empty PIN is rejected first, even when an email is given.
        next(activity, "", "me@example.com");
        assertEquals(toast(R.string.enter_pin), ShadowToast.getTextOfLatestToast());
        next(activity, "1234", "");
        assertEquals(toast(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.pinLayout.getVisibility());
        // A missing key reads back as "", so neither failed attempt stored a PIN.
        assertEquals("", prefs.getString("myPIN"));

        next(activity, "1234", "me@example.com");
        assertEquals("1234", prefs.getString("myPIN"));
        assertEquals("me@example.com", prefs.getString("FName"));
        assertEquals(View.GONE, activity.pinLayout.getVisibility());
        // With no videos created in this test, the empty view shows once the vault is open.
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    /**
     * EventBus subscriber that records, in order, the forWhich value of each RefreshDataClass
     * event it receives.
     */
    public static class Events {
        public final List<String> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(RefreshDataClass event) {
            seen.add(event.getForWhich());
        }
    }

    /** The device's media store, which the system provides: it holds no rows here. */
    public static class MediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void laterTheRightPinListsTheVaultNewestFirstAndUnhideMovesAVideoBack() throws Exception {
        prefs.putString("myPIN", "1234");
        prefs.putString("FName", "me@example.com");
        video("older.mp4", 1000);
        video("newer.mkv", 2000);
        // Registers the provider under the platform media-store authority, so content-resolver
        // calls on that authority reach it.
        Robolectric.buildContentProvider(MediaStore.class).create(android.provider.MediaStore.AUTHORITY);
        PrivateVideoActivity activity = open();
        // With an email already saved, the email field is hidden and only the PIN is asked for.
        assertEquals(View.GONE, activity.emailLayout.getVisibility());

        next(activity, "9999", "");
        assertEquals(toast(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.pinLayout.getVisibility());
        next(activity, "1234", "");
        assertEquals(View.GONE, activity.pinLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mediaRecycler.getVisibility());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        // Lets the recycler lay out its rows before the first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = activity.mediaRecycler.getChildAt(0);
        // Row 0 holds newer.mkv, modified at 2000 s against 1000 s for older.mp4, so the list is
        // newest first.
        assertEquals("newer.mkv", ((TextView) row.findViewById(R.id.txtVideoName)).getText().toString());
        assertEquals(2, activity.mediaRecycler.getAdapter().getItemCount());

        // Unhiding moves the file from the vault to AppConfig.downloadDir and drops its row,
        // leaving 1 of 2.
        row.findViewById(R.id.btnUnhide).performClick();
        assertTrue(new File(AppConfig.downloadDir, "newer.mkv").exists());
        assertFalse(new File(vault, "newer.mkv").exists());
        assertEquals(1, activity.mediaRecycler.getAdapter().getItemCount());

        Events events = new Events();
        // Registered only around the back press and removed in finally, so the default bus keeps
        // no subscriber from this test even if onBackPressed throws.
        EventBus.getDefault().register(events);
        try {
            activity.onBackPressed();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Exactly one event, "unHideVideo", was posted during the back press.
        assertEquals(Arrays.asList("unHideVideo"), events.seen);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPinNeedsTheSavedEmailBeforeANewPinIsChosen() {
        prefs.putString("myPIN", "1234");
        prefs.putString("FName", "me@example.com");
        PrivateVideoActivity activity = open();

        // Opens the recovery dialog, whose view is the EditText where the saved email is typed.
        activity.forgotText.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("other@example.com");
        // A different email shows email_not_match and leaves the PIN as it was.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast(R.string.email_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs.getString("myPIN"));

        activity.forgotText.performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("me@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The matching email brings back the choose-a-PIN state.
        assertEquals(toast(R.string.select_your_pin), activity.pinText.getText().toString());

        // The email field may stay empty here: the saved email is kept and only the new PIN is
        // stored.
        next(activity, "5678", "");
        assertEquals("5678", prefs.getString("myPIN"));
        assertEquals("me@example.com", prefs.getString("FName"));
        assertEquals(View.GONE, activity.pinLayout.getVisibility());
    }

    @Test
    public void collectVideosKeepsVideoNamesFromNestedFolders() throws Exception {
        // Two videos sit in subfolders, one has an upper-case extension, and two files are not
        // videos; only the four videos must come back.
        video("a.mp4", 1);
        video("b.WEBM", 1);
        video("sub/c.3gp", 1);
        video("sub2/d.mov", 1);
        video("photo.jpg", 1);
        video("doc.pdf", 1);
        PrivateVideoActivity activity = open();
        List<String> names = new ArrayList<>(), dataNames = new ArrayList<>();
        for (File file : activity.collectVideos(vault)) {
            names.add(file.getName());
        }
        // videoDataList is compared in order with the returned files, so both must hold the same
        // videos in the same sequence.
        activity.videoDataList.forEach(data -> dataNames.add(data.videoName));
        assertEquals(names, dataNames);
        // Sorted only for the final check, which ignores the return order.
        names.sort(null);
        assertEquals(Arrays.asList("a.mp4", "b.WEBM", "c.3gp", "d.mov"), names);
    }

    @Test
    public void bothSortModesPutTheNewestFirst() throws Exception {
        // b.mp4 and a.mp4 share 1000 s and c.mp4 is newest at 3000 s; the list starts as b, a, c.
        File old = video("b.mp4", 1000), newest = video("c.mp4", 3000), sameTime = video("a.mp4", 1000);
        List<File> files = new ArrayList<>(Arrays.asList(old, sameTime, newest));
        // Mode 0 is checked only for putting c.mp4 first.
        files.sort(new FileSortComparator(0));
        assertEquals(newest, files.get(0));
        // Mode 1 runs on the order mode 0 left and must give c, a, b, so of the two equal times
        // a.mp4 ends up ahead.
        files.sort(new FileSortComparator(1));
        assertEquals(Arrays.asList(newest, sameTime, old), files);
    }
}
