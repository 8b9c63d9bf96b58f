/*
 * Opens LanguageActivity, Help_Activity, SettingActivity and PermitionActivity with Robolectric
 * and follows each to the screen it starts, through saved preferences and started intents. reset
 * points AppConfig.sharedLink at LINK and clears ad flags, so whether a screen forwards the link
 * shows in the "linkkk" text that started returns. Language rows are reached by scrolling the list
 * and idling until the row is laid out. The default Locale is restored after each test because
 * choosing a language changes it. Permission results are fed straight into
 * onRequestPermissionsResult, with 0 for granted and -1 for denied.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.Google_inter_ads;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.Model.LangModel;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.PrefHelper;
import com.torletor.videodownloader.alldownloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** Language, intro, settings and permission screens. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private static final String LINK = "https://site.test/v/7";
    /**
     * The three permissions the allow button must request, in this order.
     */
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};
    /**
     * Read when the test instance is built, so restoreLocale can put it back.
     */
    private final Locale locale = Locale.getDefault();
    private PrefHelper prefs;

    @Before
    public void reset() {
        prefs = MyApplication.getPrefManager();
        // With a link set, screens that forward it to MainActivity can be told from those that
        // don't.
        AppConfig.sharedLink = LINK;
        AppConfig.nativeAd = null;
        AppConfig.adLoaded = AppConfig.adLoading = AppConfig.adRequested = AppConfig.interstitialLoadRequested = false;
        AppConfig.nativeLoaded = AppConfig.nativeRequested = false;
        Google_inter_ads.admobINter = null;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static LanguageActivity language(boolean fromSetting) {
        // fromSetting tells the screen whether it was opened from settings.
        return Robolectric.buildActivity(LanguageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LanguageActivity.class).putExtra("fromSetting", fromSetting)).setup().get();
    }

    private static View row(LanguageActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.languageList);
        // A row far down the list has no view holder until it is scrolled into view and laid out;
        // the 100 ms idle lets that happen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next screen started (class and "linkkk"), past the system's permission requests. */
    private static String started(Activity activity) {
        Intent next;
        do {
            // Skips intents with no component, the form permission requests take here, until a
            // screen's intent or nothing is left.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getShortClassName() + " " + next.getStringExtra("linkkk");
    }

    @Test
    public void firstRunPickEnablesDoneWhichSavesAndOpensIntro() {
        LanguageActivity activity = language(false);
        TextView done = activity.findViewById(R.id.txtDone);
        // Twelve languages, with Done off until one is chosen.
        assertEquals(12, activity.languageAdapter.getItemCount());
        assertFalse(done.isEnabled());
        row(activity, 0).performClick();
        // Picking row 1 after row 0 leaves only row 1 checked, both in the models and on the radio
        // button.
        row(activity, 1).performClick();
        assertTrue(done.isEnabled());
        for (int i = 0; i < 12; i++) assertEquals(i == 1, ((LangModel) activity.languages.get(i)).isCheck());
        assertTrue(((RadioButton) row(activity, 1).findViewById(R.id.radio_lang)).isChecked());
        done.performClick();
        // Done saves the pick as "fr", marks first install, sets the default locale and opens the
        // intro with no link.
        assertEquals("fr", prefs.getDefaultLanguage());
        assertTrue(prefs.isFirstInstallApp());
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals(".Activity.Help_Activity null", started(activity));
        assertTrue(activity.isFinishing());
        // Its native ad was asked for, and the "no ad" answer hid the ad area.
        assertTrue(AppConfig.adRequested && !AppConfig.adLoading);
        assertEquals(View.GONE, activity.findViewById(R.id.rlyAds).getVisibility());
    }

    @Test
    public void laterRunDoneAndFirstRunBackGoToMainOrIntro() {
        LanguageActivity activity = language(false);
        row(activity, 2).performClick();
        // On a first run, back also leads to the intro, and the default language reads "en".
        activity.onBackPressed();
        assertEquals("en", prefs.getDefaultLanguage());
        assertEquals(".Activity.Help_Activity null", started(activity));
        // Once the intro has been seen, Done goes straight to MainActivity with the link.
        prefs.setIntroScreenCalled(true);
        activity = language(false);
        row(activity, 11).performClick();
        activity.findViewById(R.id.txtDone).performClick();
        assertEquals("es", prefs.getDefaultLanguage());
        assertEquals(".Activity.MainActivity " + LINK, started(activity));
    }

    @Test
    public void fromSettingsShowsSavedLanguageAndDoneReturns() {
        prefs.setAppLanguage("de");
        // Opened from settings with "de" saved, Done starts enabled and row 7 is already checked.
        LanguageActivity activity = language(true);
        assertTrue(activity.findViewById(R.id.txtDone).isEnabled());
        assertTrue(((RadioButton) row(activity, 7).findViewById(R.id.radio_lang)).isChecked());
        activity.findViewById(R.id.txtDone).performClick();
        assertEquals("de", prefs.getDefaultLanguage());
        // Done only closes the screen; nothing new is started.
        assertTrue(activity.isFinishing());
        assertNull(started(activity));
    }

    @Test
    public void introButtonRecordsSeenAndOpensMainWithLink() {
        Help_Activity help = Robolectric.buildActivity(Help_Activity.class).setup().get();
        // Marks the intro as seen and opens MainActivity with the link.
        help.findViewById(R.id.btn_get_started).performClick();
        assertTrue(prefs.introScreenCalled());
        assertEquals(".Activity.MainActivity " + LINK, started(help));
        assertTrue(help.isFinishing());
    }

    private static Intent click(SettingActivity activity, int id) {
        // Clicks the view with that id and returns the intent it started.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndMissingAdHidesAdArea() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The store page URL built from the package name; the share text and the rate link both
        // use it.
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        assertEquals(AppConfig.downloadDir.getAbsolutePath(), ((TextView) activity.findViewById(R.id.txt_loaction)).getText().toString());
        Intent language = click(activity, R.id.rlyLang);
        assertEquals(LanguageActivity.class, shadowOf(language).getIntentClass());
        assertTrue(language.getBooleanExtra("fromSetting", false));
        Intent chooser = click(activity, R.id.lin_share);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Checks both actions in one assertion: the outer chooser and the SEND intent it wraps.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, chooser.getAction() + share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(store));
        assertEquals(store, click(activity, R.id.lin_rate).getDataString());
        assertEquals(activity.getString(R.string.privacy_policy_url), click(activity, R.id.lin_privacy).getDataString());
        // After idling, nativeRequested is false and the ad area is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.nativeRequested);
        assertEquals(View.GONE, activity.findViewById(R.id.rlyAds).getVisibility());
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsOpenMainAfterNoAd() {
        PermitionActivity activity = Robolectric.buildActivity(PermitionActivity.class).setup().get();
        activity.findViewById(R.id.permission_allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Allow requests all three permissions with request code 1.
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0});
        // Granting starts nothing at once; MainActivity opens only after the main looper runs, and
        // with no link.
        assertNull(started(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".Activity.MainActivity null", started(activity));
    }

    @Test
    public void denialAsksAgainThroughDialogUnlessDeniedForGood() {
        PermitionActivity activity = Robolectric.buildActivity(PermitionActivity.class).setup().get();
        activity.findViewById(R.id.permission_allow).performClick();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // While the system asks for a rationale, a denial brings up a dialog whose positive button
        // asks again with a new request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1, -1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        // Nothing starts while the permissions can still be asked for.
        assertNull(started(activity));
        // With no rationale wanted, the denial is treated as final, and MainActivity opens after
        // idling.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".Activity.MainActivity null", started(activity));
    }
}
