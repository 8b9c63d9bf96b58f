/*
 * Robolectric tests for MainActivity. They start the screen with various intents, idle the main
 * looper so fragment transactions and posted work finish, and then read the activity's fields, the
 * shared static views of BrowseFragment and MainActivity, and SharedPreferences. Several of those
 * are static fields, so reset() clears the ones the tests depend on before each run. next() reads
 * the activities the screen started while skipping permission-request intents, so the tests can
 * check store links, settings pages and hand-offs from Openwith_activity.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.torletor.videodownloader.alldownloader.*;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.AppOpenManager;
import com.torletor.videodownloader.alldownloader.Fragments.BrowseFragment;
import com.torletor.videodownloader.alldownloader.Fragments.DownloadedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** MainActivity's jobs: tabs, links in new tabs, back order, exit and rate dialogs, update, permissions. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Application app;

    @Before
    public void reset() {
        // Static fields on the activity, splash, rate helper and ad manager would otherwise keep
        // values set by an earlier test in the same run.
        app = RuntimeEnvironment.getApplication();
        MainActivity.downloadList = null;
        // With isStarted false a launch does not count as coming through the splash;
        // startFromSplash() sets it to true.
        SplashActivity.isStarted = false;
        AppConfig.rateDialogDisabled = false;
        // Cleared so that assertNull sees only a dialog created by the current test.
        RateDialogHelper.rateDialog = null;
        AppOpenManager.isShowingAd = false;
    }

    ActivityController<MainActivity> launch(Intent intent) {
        // setup() runs create through resume; the idle afterwards commits the fragment
        // transactions those steps posted.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return c;
    }

    MainActivity start(Intent intent) {
        return launch(intent).get();
    }

    Intent main() {
        return new Intent(app, MainActivity.class);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int icon(ImageView v) {
        // The resource id the drawable was inflated from, so icons can be compared against
        // R.drawable constants.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static Object shown(MainActivity a) {
        // Whatever fragment currently fills the main container.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static String loaded() {
        // The last URL loaded into the browser's static current WebView, which is shared by every
        // MainActivity instance.
        return shadowOf(BrowseFragment.currentwebView).getLastLoadedUrl();
    }

    /** The next activity started, past the permission requests. */
    public static Intent next(Activity a) {
        Intent i;
        do {
            // Robolectric records requestPermissions as a started activity with this action; such
            // entries are skipped, and null comes back once nothing else is left.
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    @Test
    public void tabsSwitchTheScreenAndHighlightTheirTab() {
        MainActivity a = start(main());
        assertTrue(shown(a) instanceof BrowseFragment);
        assertEquals(View.VISIBLE, BrowseFragment.homePageLinearLayout.getVisibility());
        int selected = app.getResources().getColor(R.color.text_slec);

        // A tab click only schedules the fragment change, so the idle is needed before checking
        // what is shown.
        a.progressTab.performClick();
        idle();
        // Selecting a tab swaps in its icon with the _sel drawable and resets the previous tab's
        // icon, as the next checks show.
        assertTrue(shown(a) instanceof DownloadAdapterHolder);
        assertEquals(R.drawable.d_ic_progress1_sel, icon(a.progressIcon));
        assertEquals(R.drawable.d_ic_home_un, icon(a.homeIcon));
        assertEquals(selected, a.progressLabel.getCurrentTextColor());

        a.downloadedTab.performClick();
        idle();
        assertTrue(shown(a) instanceof DownloadedFragment);
        assertEquals(R.drawable.d_ic_folder_sel, icon(a.folderIcon));
        assertEquals(R.drawable.d_ic_progress, icon(a.progressIcon));

        // Back from a non-browser screen returns to the browser
        a.onBackPressed();
        idle();
        assertTrue(shown(a) instanceof BrowseFragment);
        assertEquals(R.drawable.d_ic_home1_sel, icon(a.homeIcon));
        assertEquals(R.drawable.d_ic_folder_un, icon(a.folderIcon));
        // Going back to the browser from another tab does not open the exit dialog.
        assertFalse(a.exitDialog.isShowing());

        // Two clicks before a single idle: the last one decides which screen is shown.
        a.progressTab.performClick();
        a.homeTab.performClick();
        idle();
        assertTrue(shown(a) instanceof BrowseFragment);
        assertEquals(selected, a.homeLabel.getCurrentTextColor());
    }

    @Test
    public void linksOpenInNewTabsAndTheTabsListReopensOne() {
        // Each start creates a new MainActivity, but the tab list and its count persist across
        // them. The "linkkk" extra, the addNewTab/url extras and ACTION_VIEW data each open one
        // more tab, giving 3.
        start(main().putExtra("linkkk", "https://one.test/a"));
        assertEquals("https://one.test/a", loaded());
        assertEquals("1", MainActivity.tabCountText.getText().toString());

        start(main().putExtra("addNewTab", true).putExtra("url", "https://two.test/"));
        assertEquals("https://two.test/", loaded());

        MainActivity c = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://three.test/x?y=1"), app, MainActivity.class));
        assertEquals("https://three.test/x?y=1", loaded());
        assertEquals("3", MainActivity.tabCountText.getText().toString());

        c.tabsTab.performClick();
        // The tab list shows URLs in the order they were opened; picking the first loads it again
        // without adding a tab.
        AlertDialog tabs = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"https://one.test/a", "https://two.test/", "https://three.test/x?y=1"},
                shadowOf(tabs).getItems());
        shadowOf(tabs).clickOnItem(0);
        idle();
        assertEquals("https://one.test/a", loaded());
        assertEquals("3", MainActivity.tabCountText.getText().toString());
    }

    @Test
    public void backGoesThroughWebHistoryThenHomeThenExitDialog() {
        shadowOf(app).grantPermissions(READ_MEDIA_VIDEO, READ_MEDIA_IMAGES);
        MainActivity a = start(main());
        for (String address : new String[]{"a.test", "b.test"}) {
            BrowseFragment.searchEditText.setText(address);
            BrowseFragment.searchEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
            shadowOf(BrowseFragment.currentwebView).pushEntryToHistory(loaded()); // the engine's history
        }
        assertEquals("https://b.test", loaded());

        // The first Back goes back in the WebView's history and puts the previous URL in the
        // search box.
        a.onBackPressed();
        assertEquals("https://a.test", BrowseFragment.searchEditText.getText().toString());
        assertEquals(View.VISIBLE, BrowseFragment.currentwebView.getVisibility());

        // With no earlier history entry, the second Back shows the home page and clears the search
        // box; the third Back opens the exit dialog and marks an ad as showing.
        a.onBackPressed();
        assertEquals(View.VISIBLE, BrowseFragment.homePageLinearLayout.getVisibility());
        assertEquals("", BrowseFragment.searchEditText.getText().toString());
        assertFalse(a.exitDialog.isShowing());

        a.onBackPressed();
        assertTrue(a.exitDialog.isShowing());
        assertTrue(AppOpenManager.isShowingAd);
    }

    @Test
    public void backAfterALinkFromOutsideShowsHomeThenTheExitDialog() {
        shadowOf(app).grantPermissions(READ_MEDIA_VIDEO, READ_MEDIA_IMAGES);
        // Text shared to Openwith_activity is handed on in an intent that starts MainActivity;
        // next() picks that intent out and it is launched as is.
        Intent send = new Intent(Intent.ACTION_SEND, null, app, Openwith_activity.class).putExtra(Intent.EXTRA_TEXT, "https://one.test/a");
        MainActivity a = start(next(Robolectric.buildActivity(Openwith_activity.class, send).setup().get()));
        assertEquals("https://one.test/a", loaded());

        // A link from outside has no earlier history, so the first Back goes straight to the home
        // page.
        a.onBackPressed();
        assertEquals(View.VISIBLE, BrowseFragment.homePageLinearLayout.getVisibility());
        assertFalse(a.exitDialog.isShowing());
        a.onBackPressed();
        assertTrue(a.exitDialog.isShowing());
    }

    void assertStars(MainActivity a, int lit) {
        for (int i = 0; i < 5; i++) {
            // The first lit stars use the selected drawable and the remaining ones the unselected
            // one.
            assertEquals(i < lit ? R.drawable.ic_select_star : R.drawable.ic_unselect_star, icon(a.starViews[i]));
        }
    }

    @Test
    public void exitDialogStarsRateCloseAndExit() {
        MainActivity a = start(main());
        a.showExitDialog();
        // The dialog opens with 4 stars lit; tapping a star lights that star and every star before
        // it.
        assertStars(a, 4);
        a.exitDialog.findViewById(R.id.star2).performClick();
        assertStars(a, 2);
        a.exitDialog.findViewById(R.id.star5).performClick();
        assertStars(a, 5);

        a.exitDialog.findViewById(R.id.btn_rate_us).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(a).getDataString());

        a.exitDialog.findViewById(R.id.imgCloseExit).performClick();
        idle();
        assertFalse(a.exitDialog.isShowing());
        assertFalse(AppOpenManager.isShowingAd);

        a.showExitDialog();
        assertStars(a, 4);
        a.exitDialog.findViewById(R.id.btn_exit).performClick();
        // Exit finishes the activity.
        assertTrue(a.isFinishing());
    }

    /** Starts the screen as a launch through the splash does. */
    MainActivity startFromSplash() {
        SplashActivity.isStarted = true;
        return start(main());
    }

    @Test
    public void secondLaunchShowsTheRateDialogOnce() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        startFromSplash();
        // The first launch through the splash stores a count of 1 in "rate_pref_main1" and shows
        // no dialog.
        assertEquals(1, prefs("rate_pref_main1").getInt("sec_time", 0));
        assertNull(RateDialogHelper.rateDialog);

        startFromSplash();
        // The second launch shows the rate dialog and marks "sec_time_b" so it is recorded as
        // shown.
        assertTrue(RateDialogHelper.rateDialog.isShowing());
        assertTrue(prefs("rate_pref_main1").getBoolean("sec_time_b", false));
        ((AlertDialog) RateDialogHelper.rateDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Later (the negative button) stores rate_pref 1 in "mypref_rate_vdd".
        assertEquals(1, prefs("mypref_rate_vdd").getInt("rate_pref", 0));

        RateDialogHelper.rateDialog = null;
        // After that, a third launch shows no dialog, and the count reads 2.
        startFromSplash();
        assertNull(RateDialogHelper.rateDialog);
        assertEquals(2, prefs("rate_pref_main1").getInt("sec_time", 0));
    }

    @Test
    public void rateNowOpensTheStoreAndStopsTheDialog() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        // Starting with the count at 1 makes this launch behave like a second launch, so the
        // dialog appears.
        prefs("rate_pref_main1").edit().putInt("sec_time", 1).commit();
        MainActivity a = startFromSplash();
        ((AlertDialog) RateDialogHelper.rateDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Rate Now stores rate_pref 2 and opens the store page.
        assertEquals(2, prefs("mypref_rate_vdd").getInt("rate_pref", 0));
        assertEquals("market://details?id=" + app.getPackageName(), next(a).getDataString());

        // A fresh count reaching 2 again: "rate_pref" 2 keeps the dialog away
        RateDialogHelper.rateDialog = null;
        prefs("rate_pref_main1").edit().putInt("sec_time", 1).putBoolean("sec_time_b", false).commit();
        startFromSplash();
        assertNull(RateDialogHelper.rateDialog);
        assertTrue(prefs("rate_pref_main1").getBoolean("sec_time_b", false));
    }

    @Test
    public void downloadedUpdateShowsRestartWhichCompletesIt() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        // The launch checks Play for an update; with no Play Store that fails quietly
        MainActivity a = start(main());
        // The fake update manager replaces the real one on the activity so update availability and
        // each install step can be scripted.
        FakeAppUpdateManager play = new FakeAppUpdateManager(a);
        a.appUpdateManager = play;
        // An update with version code 2 is available; feeding it to UpdateInfoListener is what
        // raises the confirmation dialog.
        play.setUpdateAvailable(2);
        play.getAppUpdateInfo().addOnSuccessListener(new UpdateInfoListener(a, 1));
        idle();
        assertTrue(play.isConfirmationDialogVisible());

        // The fake moves through accept, download start and download complete in that order.
        play.userAcceptsUpdate();
        play.downloadStarts();
        play.downloadCompletes();
        a.onActivityResult(12311, Activity.RESULT_OK, null); // the user accepted the update
        // 200 ms of looper time lets the snackbar appear; its RESTART action completes the
        // install, which the fake shows as its install splash screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView restart = a.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("RESTART", restart.getText().toString());
        restart.performClick();
        assertTrue(play.isInstallSplashScreenVisible());
    }

    @Test
    public void storagePermissionReasksThenPointsToSettings() {
        MainActivity a = start(main());
        String[] media = {READ_MEDIA_VIDEO, READ_MEDIA_IMAGES};
        int[] denied = {-1, -1};
        // With rationale true, a denial for request code 1 shows the first permission dialog, and
        // its OK asks again with code 1.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_MEDIA_VIDEO, true);
        a.onRequestPermissionsResult(1, media, denied);
        a.firstPermissionDialog.findViewById(R.id.permi_ok1).performClick();
        assertFalse(a.firstPermissionDialog.isShowing());
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);

        // With rationale false, the settings dialog opens the app-details settings page for result
        // code 101.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_MEDIA_VIDEO, false);
        a.onRequestPermissionsResult(1, media, denied);
        a.settingPermissionDialog.findViewById(R.id.permi_ok1).performClick();
        IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(101, settings.requestCode);

        shadowOf(app).grantPermissions(media);
        // The returned result code is 0 (RESULT_CANCELED), yet the success toast appears, because
        // the toast follows the permissions actually granted.
        shadowOf(a).receiveResult(settings.intent, 0, null);
        assertEquals(app.getString(R.string.permission_granted_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interruptedPermissionRequestsChangeNothing() {
        MainActivity a = start(main());
        // Empty arrays, as an interrupted request returns, must give neither a toast nor the
        // notification dialog for either code.
        a.onRequestPermissionsResult(101, new String[0], new int[0]);
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(ShadowToast.getLatestToast());
        assertNull(a.notificationPermissionDialog);
    }

    @Test
    public void notificationPermissionSettingsThenToastOnReturn() {
        ActivityController<MainActivity> c = launch(main());
        MainActivity a = c.get();
        // Notification permission is not granted here, so the launch itself requests it with code
        // 101.
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(101, new String[]{POST_NOTIFICATIONS}, new int[]{-1});
        a.notificationPermissionDialog.findViewById(R.id.permi_ok1).performClick();
        // OK in the denial dialog opens the app's notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next(a).getAction());

        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        // Coming back with the permission granted shows the success toast once on resume and
        // clears the pending flag.
        c.pause().resume();
        assertEquals(app.getString(R.string.permission_granted_successfully), ShadowToast.getTextOfLatestToast());
        assertFalse(a.pendingPermissionToast);
    }
}
