/*
 * Hosts the main screen: a fragment container with a bottom bar, where BrowseFragment is the
 * default page and DownloadAdapterHolder is shown when the launch intent carries the "not" extra.
 * onCreate picks the first page from the launch intent and builds the exit dialog with its
 * five-star row. It also counts launches made while SplashActivity.isStarted is set, keeping the
 * count in the "rate_pref_main1" preferences; on the second counted launch it may offer
 * RateDialogHelper's dialog, and otherwise it starts the Play update check. Below Android 13 this
 * counting runs in onCreate; from Android 13 on it runs only once notification permission is
 * granted. Back presses step from web history to the home page and then to the exit dialog.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.AppOpenManager;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.Google_inter_ads;
import com.torletor.videodownloader.alldownloader.Fragments.BrowseFragment;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.RefreshDataClass;
import com.torletor.videodownloader.alldownloader.SplashOpenAdsnew;
import com.torletor.videodownloader.alldownloader.DownloadAdapterHolder;
import com.torletor.videodownloader.alldownloader.DelayedActionRunnable;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.RateDialogHelper;
import com.torletor.videodownloader.alldownloader.ClickListener;
import com.torletor.videodownloader.alldownloader.UpdateInfoListener;
import com.torletor.videodownloader.alldownloader.ActivityHelper;
import com.torletor.videodownloader.alldownloader.CancelListener;
import com.torletor.videodownloader.alldownloader.UpdateStateListener;
import com.torletor.videodownloader.alldownloader.NavigationListener;
import com.torletor.videodownloader.alldownloader.DialogClickListener2;
import com.yandex.metrica.YandexMetrica;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Several public static fields below hold views and this activity itself, which is what the lint
 * suppression covers. Each newly created MainActivity overwrites them, and no method shown here
 * clears them.
 */
@SuppressLint("StaticFieldLeak")
public class MainActivity extends BaseActivity {

    // State
    public static int deletePosition;
    public static int pendingTabIndex;
    public static int pendingDownloadCount;
    /**
     * Raw list that is not filled in this class; when it is not null, onCreate writes its size
     * into tabCountText.
     */
    public static ArrayList downloadList;
    public static boolean interstitialShowing = false, swipeHintShown = false;
    /**
     * Display size in pixels, read from the default display's metrics on each onCreate and kept
     * static so it can be read without an instance.
     */
    public static int screenHeight;
    public static int screenWidth;
    // Views
    public static TextView tabCountText;
    /**
     * Taken from the "linkkk" extra. While it is non-null, a back press on the browser page with
     * no web history shows the home page and clears it instead of going further.
     */
    public static String pendingLink;
    /**
     * Set to this in onCreate and never reset here, so it points at the most recently created
     * MainActivity even after that activity is destroyed.
     */
    public static MainActivity instance;
    //Dialogs
    public AlertDialog alertDialog;
    public Dialog exitPause;
    public Dialog pauseStyledDialog;
    // Permissions
    public String[] storagePermissions, mediaPermissions;
    // UI Elements
    public RelativeLayout progressTab, tabsTab, homeTab;
    public ImageView homeIcon, tabIcon, progressIcon, folderIcon;
    public TextView homeLabel, tabLabel, progressLabel, folderLabel;
    /**
     * Replaced by a fresh manager on every checkAppUpdate call; onStop unregisters the listener
     * only from whichever manager the field holds at that moment.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Built once in onCreate and reused for every back press that reaches it; showExitDialog
     * resets the stars before each show.
     */
    public Dialog exitDialog;
    // Data
    public SharedPreferences sp;
    /**
     * One editor shared by all writes to "rate_pref_main1". Each write is followed by apply, which
     * stores the value asynchronously.
     */
    public SharedPreferences.Editor spEdit;
    /**
     * Recreated on each refused storage or media request; onPause null-checks both before asking
     * whether they are showing.
     */
    public Dialog settingPermissionDialog, firstPermissionDialog;
    /**
     * Created only when notification permission is refused and no rationale would be shown.
     */
    public Dialog notificationPermissionDialog;
    public BottomNavigationView bottomNavigation;
    public RelativeLayout downloadedTab;
    public final int permissionRequestCode = 111;
    public int rateCountA = 0;
    /**
     * Launch count loaded from "sec_time". It grows by one per counted launch only while
     * secondTimeFlag is false, so once the second launch sets the flag it stays at 2.
     */
    public int secondTimeCount = 0;
    /**
     * Loaded from "sec_time_b" only in onCreate. Writing true to that key later does not change
     * this field, so within one activity the field keeps its loaded value.
     */
    public boolean secondTimeFlag = false;
    /**
     * When true, onResume repeats requestNotificationPermission. On Android 13+ with the
     * permission granted, that method shows the granted toast once and sets this back to false.
     * Nothing in this class sets it to true.
     */
    public boolean pendingPermissionToast = false;
    /**
     * Final so that the same instance passed to registerListener in checkAppUpdate is the one
     * passed to unregisterListener in onStop.
     */
    public final UpdateStateListener updateStateListener = new UpdateStateListener(this);
    /**
     * Filled with the exit dialog's five stars in onCreate. updateStarRating reads every slot, so
     * it must not run before they are set.
     */
    public final ImageView[] starViews = new ImageView[5];
    /**
     * Number of leading stars drawn as selected: 4 lights stars 1 to 4 and leaves star 5
     * unselected.
     */
    public int selectedStarCount = 4;


    /**
     * Order matters in this method. Views and the exit dialog are looked up before the intent
     * routing and click wiring that use them. sp and spEdit are opened before the launch counting
     * and before requestNotificationPermission, which writes through spEdit.
     */
    @SuppressLint({"LocalSuppress", "UnspecifiedImmutableFlag"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Permission sets for legacy storage and Android 13+ media access
        storagePermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        mediaPermissions = new String[]{
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES
        };

        // Marks the app as having run once; on later starts the check already reads true and
        // nothing is written.
        if (!MyApplication.getPrefManager().isSecondTime()) {
            MyApplication.getPrefManager().setSecondTimeApp(true);

        }



        bottomNavigation = findViewById(R.id.bottom_navigation);

        getResources().getString(R.string.download_dir_name);

        instance = this;

        appUpdateManager = AppUpdateManagerFactory.create(this);

        // The showing flag is cleared on every create. A new AppOpenManager is built only when no
        // appOpenAd is held yet and the application object exists.
        AppOpenManager.isShowingAd = false;
        if (AppOpenManager.appOpenAd == null) {
            if (MyApplication.getInstance() != null)
                new AppOpenManager(MyApplication.getInstance());
        }

        // While AppConfig.interstitialLoadRequested is false this only calls GoogleIntrestial.
        // Once it is true, a create shows one instead, unless interstitialBlocked is set or
        // mainInterstitialFlag is not exactly "yes"; matches tests the whole string as a regular
        // expression, so "Yes" or "yes " fail.
        if (!AppConfig.interstitialLoadRequested)
            Google_inter_ads.GoogleIntrestial(this);
        else {
            if (!AppConfig.interstitialBlocked)
                if (AppConfig.mainInterstitialFlag.matches("yes")) {
                    Google_inter_ads.googleinter_show(this, "Main_oncreate");
                }
        }

        // Gives an opaque white status bar. Translucency is cleared and bar backgrounds are
        // enabled so that setStatusBarColor takes effect, and the light-status-bar flag draws dark
        // icons on the white.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ActivityCompat.getColor(getApplicationContext(), R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        MyApplication.mFirebaseAnalytics.logEvent("main_act_exitDialog", new Bundle());
        YandexMetrica.reportEvent("main_act_exitDialog");
        // The exit dialog uses the BottomDialog style, fills the width, wraps its height and is
        // centred; showExitDialog only resets the stars and shows it.
        exitDialog = new Dialog(MainActivity.this, R.style.BottomDialog);
        exitDialog.setContentView(R.layout.dialog_exit);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window dialogWindow = exitDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // The back key cancels the dialog, which reaches CancelListener(0), but taps outside it do
        // not dismiss it.
        exitDialog.setCancelable(true);
        exitDialog.setCanceledOnTouchOutside(false);
        ImageView imgCloseExit = exitDialog.findViewById(R.id.imgCloseExit);
        TextView btnExit = exitDialog.findViewById(R.id.btn_exit);
        TextView btnRateUs = exitDialog.findViewById(R.id.btn_rate_us);

        ImageView star1 = exitDialog.findViewById(R.id.star1);
        ImageView star2 = exitDialog.findViewById(R.id.star2);
        ImageView star3 = exitDialog.findViewById(R.id.star3);
        ImageView star4 = exitDialog.findViewById(R.id.star4);
        ImageView star5 = exitDialog.findViewById(R.id.star5);

        // The array follows star1 to star5 in order, which updateStarRating relies on when it
        // lights the first selectedStarCount entries.
        starViews[0] = star1;
        starViews[1] = star2;
        starViews[2] = star3;
        starViews[3] = star4;
        starViews[4] = star5;

        // Draws the default of 4 selected stars before the dialog is ever shown.
        updateStarRating();

        // The stars, the rate button, the close icon and the exit button all use one ClickListener
        // type, told apart by the codes 3 to 10 passed with this activity.
        star1.setOnClickListener(new ClickListener(this, 3));
        star2.setOnClickListener(new ClickListener(this, 4));
        star3.setOnClickListener(new ClickListener(this, 5));
        star4.setOnClickListener(new ClickListener(this, 6));
        star5.setOnClickListener(new ClickListener(this, 7));
        btnRateUs.setOnClickListener(new ClickListener(this, 8));
        imgCloseExit.setOnClickListener(new ClickListener(this, 9));
        btnExit.setOnClickListener(new ClickListener(this, 10));
        exitDialog.setOnCancelListener(new CancelListener(0));

        Intent intent = getIntent();
        homeIcon = findViewById(R.id.iv_home);
        tabIcon = findViewById(R.id.iv_tab);
        progressIcon = findViewById(R.id.iv_pro);
        folderIcon = findViewById(R.id.iv_folder);
        tabCountText = findViewById(R.id.txt_tabno);

        homeLabel = findViewById(R.id.txt_name);
        tabLabel = findViewById(R.id.txt_tab);
        progressLabel = findViewById(R.id.txt_pro);
        folderLabel = findViewById(R.id.txt_folder);

        homeTab = findViewById(R.id.mhome);
        progressTab = findViewById(R.id.dprog);
        tabsTab = findViewById(R.id.d_tabs);
        downloadedTab = findViewById(R.id.downloaded);

        // The "linkkk" extra takes priority over every other launch route below. The "not" extra
        // is read here but acted on only after the first page has been placed.
        pendingLink = getIntent().getStringExtra("linkkk");
        boolean isNotification = getIntent().getBooleanExtra("not", false);

        // A non-empty link opens a BrowseFragment with addNewTab set and the link as its url
        // argument.
        if (pendingLink != null && !pendingLink.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("addNewTab", true);
            bundle.putString("url", pendingLink);

            Fragment fragment = new BrowseFragment();
            fragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();

            bottomNavigation.setSelectedItemId(0);
        } else if (intent.hasExtra("addNewTab")) {
            Fragment fragment = new BrowseFragment();

            // Here the url comes from the "url" extra and is passed on as given, so it can be null
            // when the caller set only addNewTab.
            String urlToBeLoaded = intent.getStringExtra("url");
            Bundle bundle = new Bundle();
            bundle.putBoolean("addNewTab", true);
            bundle.putString("url", urlToBeLoaded);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
            bottomNavigation.setSelectedItemId(0);
        } else if ("android.intent.action.VIEW".equals(intent.getAction())) {
            String stringExtra = null;

            if (getIntent().getData() != null) {
                final Uri data = getIntent().getData();
                stringExtra = data.getScheme() + ":" + data.getEncodedSchemeSpecificPart();
            }
            System.out.println("stringExtra = " + stringExtra);

            // Without intent data, a VIEW launch falls back to a BrowseFragment with no arguments,
            // the same as the default route.
            if (stringExtra != null) {
                Fragment fragment = new BrowseFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("addNewTab", true);
                bundle.putString("url", stringExtra);

                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
                bottomNavigation.setSelectedItemId(R.id.nav_browser);
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.replace(R.id.fragment_container, new BrowseFragment());
                transaction.commit();
                bottomNavigation.setSelectedItemId(R.id.nav_browser);
            }
        } else {
            // Default launch: a BrowseFragment with no arguments, with the browser item selected
            // in the bottom bar.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.fragment_container, new BrowseFragment());
            transaction.commit();
            bottomNavigation.setSelectedItemId(R.id.nav_browser);
        }


        // The listener is attached after the setSelectedItemId calls above, so those initial
        // selections do not reach NavigationListener.
        bottomNavigation.setOnNavigationItemSelectedListener(new NavigationListener(this));
        getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // The home and progress tabs are separate layouts beside the BottomNavigationView, each
        // with its own ClickListener code, 0 and 1.
        homeTab.setOnClickListener(new ClickListener(this, 0));
        progressTab.setOnClickListener(new ClickListener(this, 1));

        // Launch-counting state lives in "rate_pref_main1": "sec_time" holds the count and
        // "sec_time_b" records that the second launch was handled.
        sp = getSharedPreferences("rate_pref_main1", MODE_PRIVATE);
        spEdit = sp.edit();

        secondTimeCount = sp.getInt("sec_time", 0);
        secondTimeFlag = sp.getBoolean("sec_time_b", false);



        // Below Android 13 the launch counting happens here instead of after the notification permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

            // Counting happens only while SplashActivity.isStarted is true. The static flag is
            // cleared straight away, even when the count is frozen, so a later create in the same
            // process does not count again.
            if (SplashActivity.isStarted) {
                SplashActivity.isStarted = false;

                if (!secondTimeFlag) {

                    secondTimeCount += 1;

                    spEdit.putInt("sec_time", secondTimeCount);
                    spEdit.apply();
                }

                SharedPreferences sp1 = getSharedPreferences("mypref_rate_vdd", MODE_PRIVATE);


                // Trace: the first counted launch moves the count from 0 to 1 and goes to
                // checkAppUpdate. The second moves it from 1 to 2, writes "sec_time_b", and shows
                // the rate dialog without the update check if "rate_pref" in "mypref_rate_vdd" is
                // below 2 and rateDialogDisabled is false. Every other branch calls
                // checkAppUpdate.
                if (secondTimeCount == 2) {
                    if (!secondTimeFlag) {

                        spEdit.putBoolean("sec_time_b", true);
                        spEdit.apply();

                        if (sp1.getInt("rate_pref", 0) < 2) {
                            if (!AppConfig.rateDialogDisabled) {
                                RateDialogHelper.showRateDialog(this);
                            } else {
                                checkAppUpdate();
                            }
                        } else {
                            checkAppUpdate();
                        }

                    } else {
                        checkAppUpdate();
                    }

                } else {
                    checkAppUpdate();
                }
            } else {
                // A create made without SplashActivity.isStarted is not counted but still starts
                // the update check.
                checkAppUpdate();
            }
        }


        downloadedTab.setOnClickListener(new ClickListener(this, 2));
        tabsTab.setOnClickListener(new DialogClickListener2(this, 3));

        // downloadList is static, so a list set before this instance was created is still counted
        // here.
        if (downloadList != null) {
            tabCountText.setText(downloadList.size() + "");
        }


        // Runs on every create. Below Android 13 it does nothing; from 13 on it either asks for
        // POST_NOTIFICATIONS or, if that is already granted, runs the counting and the rate dialog
        // or update check.
        requestNotificationPermission();


        // This is committed after the browser transaction, so a notification launch ends on
        // DownloadAdapterHolder, with the tabs reset and only the progress tab highlighted.
        if (isNotification) {
            Fragment fragment1 = new DownloadAdapterHolder();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment1);
            transaction.commit();
            resetBottomTabs();
            progressIcon.setImageResource(R.drawable.d_ic_progress1_sel);
            progressLabel.setTextColor(getResources().getColor(R.color.text_slec));
        }
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"main_act_onCreate", "main_act_onCreate");


    }


    @Override
    public final void onPause() {
        super.onPause();
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"main_act_onPause", "main_act_onPause");

        // These dialogs are created here only when absent, once per MainActivity instance.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }

        if (exitPause == null) {
            exitPause = new Dialog(this);
        }

        if (pauseStyledDialog == null) {
            pauseStyledDialog = new Dialog(this, R.style.BottomDialog);
        }

        // If any of the listed dialogs is still showing when the activity pauses, a delayed task
        // is posted 500 ms later. The three dialogs above are created lazily first so that the
        // isShowing checks cannot hit null.
        if (pauseStyledDialog.isShowing() || exitPause.isShowing() || (firstPermissionDialog != null && firstPermissionDialog.isShowing()) || (settingPermissionDialog != null && settingPermissionDialog.isShowing()) || (exitDialog != null && exitDialog.isShowing()) || (RateDialogHelper.rateDialog != null && RateDialogHelper.rateDialog.isShowing()) || alertDialog.isShowing()) {
            AnalyticsLogger.postDelayed(14, new Handler(), 500L);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"main_act_onResume", "main_act_onResume");

        if (pendingPermissionToast) {
            requestNotificationPermission();
        }

        // The update query runs only when secondTimeFlag is true and the count is not 2. After the
        // second counted launch the count is 2 and the stored flag is true, so onResume returns
        // here on later starts.
        if (secondTimeCount == 2 || !secondTimeFlag) {
            return;
        }
        try {
            if (appUpdateManager != null) {
                // UpdateInfoListener code 0 receives the result only when the task succeeds. The
                // catch covers only exceptions thrown while the query is being started.
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateInfoListener(this, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }



    @Override
    public final void onStop() {
        super.onStop();
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"main_act_onStop", "main_act_onStop");

        // Unregisters the same updateStateListener instance that checkAppUpdate registered; any
        // exception is swallowed so it does not escape onStop.
        try {
            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(updateStateListener);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * On Android 13 and above, a missing POST_NOTIFICATIONS permission is requested with code 101,
     * and the answer arrives in onRequestPermissionsResult. When the permission is already
     * granted, this runs the launch counting and then the rate dialog or checkAppUpdate. Below
     * Android 13 it does nothing.
     */
    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean granted = ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
            } else {
                // Same counting rule as in onCreate: count a launch from the splash once, stop
                // adding once "sec_time_b" is set, and offer the rate dialog only when the count
                // lands on 2.
                if (!secondTimeFlag && SplashActivity.isStarted) {
                    SplashActivity.isStarted = false;
                    secondTimeCount++;
                    spEdit.putInt("sec_time", secondTimeCount);
                    spEdit.apply();
                }
                SharedPreferences sp1 = getSharedPreferences("mypref_rate_vdd", MODE_PRIVATE);

                if (secondTimeCount == 2) {
                    if (!secondTimeFlag) {
                        spEdit.putBoolean("sec_time_b", true);
                        spEdit.apply();
                        if (sp1.getInt("rate_pref", 0) < 2) {
                            if (AppConfig.rateDialogDisabled) {
                                checkAppUpdate();
                            } else {
                                RateDialogHelper.showRateDialog(MainActivity.this);
                            }
                        } else {
                            checkAppUpdate();
                        }
                    } else {
                        checkAppUpdate();
                    }
                } else {
                    checkAppUpdate();
                }
                // The toast is shown only on this granted path, so on Android 12 and below this
                // method never clears pendingPermissionToast.
                if (pendingPermissionToast) {
                    Toast.makeText(this, getString(R.string.permission_granted_successfully), Toast.LENGTH_SHORT).show();
                    pendingPermissionToast = false;
                }

            }
        }

    }
    /**
     * True only when both checks pass: READ_MEDIA_VIDEO and READ_MEDIA_IMAGES on Android 13+, or
     * the read and write external-storage permissions before that. On 13+ the read and write
     * variables hold the two media results.
     */
    public final boolean hasStoragePermissions() {
        int read, write;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);
            write = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Asks for storagePermissions below Android 13 or mediaPermissions from 13 on, always with
     * request code 1; onRequestPermissionsResult handles the answer under that code.
     */
    public final void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_VIDEO) ||
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                ActivityCompat.requestPermissions(this, mediaPermissions, 1);
            } else {
                ActivityCompat.requestPermissions(this, mediaPermissions, 1);
            }
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, storagePermissions, 1);
            } else {
                ActivityCompat.requestPermissions(this, storagePermissions, 1);
            }
        }
    }




    /**
     * Dispatches on the two request codes this class uses, 1 for storage or media and 101 for
     * notifications; any other code has no effect here.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        // Code 1 is the storage/media request. One non-granted entry is enough to count as a
        // refusal. An empty results array (an interrupted request) is ignored here and below.
        if (requestCode == 1 && results.length > 0) {
            boolean isAllGranted = true;
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                MyApplication.mFirebaseAnalytics.logEvent("main_act_permission_granted", new Bundle());
                YandexMetrica.reportEvent("main_act_permission_granted");
                Toast.makeText(this, getString(R.string.permission_granted_successfully), Toast.LENGTH_SHORT).show();
            } else {
                boolean showReadRationale = false;
                boolean showWriteRationale = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    showReadRationale = ActivityHelper.shouldShowRationale(this, Manifest.permission.READ_MEDIA_VIDEO);
                    showWriteRationale = ActivityHelper.shouldShowRationale(this, Manifest.permission.READ_MEDIA_IMAGES);
                } else {
                    showReadRationale = ActivityHelper.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    showWriteRationale = ActivityHelper.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                // If the system would still show a rationale for either permission, the
                // explanatory first-permission dialog appears. When it would show none, only
                // settings can grant the permission, so the settings dialog appears instead. Each
                // refusal builds a new dialog object and stores it in the field that onPause
                // checks.
                if (showReadRationale || showWriteRationale) {
                    firstPermissionDialog = new Dialog(this, R.style.Exi_diolog_theme);
                    firstPermissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    firstPermissionDialog.setContentView(R.layout.dialog_first_permission);
                    firstPermissionDialog.setCancelable(true);
                    firstPermissionDialog.show();

                    TextView permissionButton = firstPermissionDialog.findViewById(R.id.permi_ok1);
                    // DialogClickListener2 tells the buttons apart by code: 2 here, and 0 and 1
                    // for the settings dialog below.
                    permissionButton.setOnClickListener(new DialogClickListener2(this, 2));
                } else {
                    // All permissions are denied, show settings dialog
                    settingPermissionDialog = new Dialog(this, R.style.Exi_diolog_theme);
                    settingPermissionDialog.setContentView(R.layout.dialog_setting_permission);
                    settingPermissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    settingPermissionDialog.setCancelable(true);
                    settingPermissionDialog.show();

                    TextView permiOk = settingPermissionDialog.findViewById(R.id.permi_ok1);
                    TextView permiCan = settingPermissionDialog.findViewById(R.id.permi_can1);

                    permiOk.setOnClickListener(new DialogClickListener2(this, 0));
                    permiCan.setOnClickListener(new DialogClickListener2(this, 1));
                }
            }
        }

        // Code 101 is the single POST_NOTIFICATIONS request made in requestNotificationPermission,
        // so only the first result is read.
        if (requestCode == 101 && results.length > 0) {
            if (results[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.permission_granted_successfully), Toast.LENGTH_SHORT).show();

                // This grant path does the counting on Android 13 and above, once per launch from
                // the splash, but it does not offer the rate dialog or start the update check as
                // requestNotificationPermission does.
                if (!secondTimeFlag && SplashActivity.isStarted) {
                    SplashActivity.isStarted = false;
                    secondTimeCount++;
                    spEdit.putInt("sec_time", secondTimeCount);
                    spEdit.apply();
                }
            } else {

                // Notification permission denied
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    // Request permission again
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                } else {
                    // Permission permanently denied, show settings dialog
                    notificationPermissionDialog = new Dialog(this, R.style.Exi_diolog_theme);
                    // Uses the same settings layout as the storage case, but taps outside do not
                    // dismiss it; it also uses DialogTheme window animations and a full-width
                    // layout.
                    notificationPermissionDialog.setContentView(R.layout.dialog_setting_permission);
                    notificationPermissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    notificationPermissionDialog.setCanceledOnTouchOutside(false);
                    notificationPermissionDialog.setCancelable(true);
                    notificationPermissionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                    notificationPermissionDialog.getWindow().setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    if (!notificationPermissionDialog.isShowing()) {
                        notificationPermissionDialog.show();
                    }

                    TextView ok = notificationPermissionDialog.findViewById(R.id.permi_ok1);
                    TextView can = notificationPermissionDialog.findViewById(R.id.permi_can1);

                    ok.setOnClickListener(new DialogClickListener2(this, 4));
                    can.setOnClickListener(new DialogClickListener2(this, 5));
                }
            }
        }
    }

    /**
     * Indefinite snackbar on the mainvie view. It stays until it is dismissed or its RESTART
     * action, handled by ClickListener code 11, is used.
     */
    public final void showRestartSnackbar() {
        Snackbar s = Snackbar.make(findViewById(R.id.mainvie), "App Update Allomost done.", Snackbar.LENGTH_INDEFINITE);
        s.setAction("RESTART", new ClickListener(this, 11));
        s.setActionTextColor(getResources().getColor(R.color.colorAccent));
        s.show();
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    @SuppressWarnings("deprecation")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result under code 101 is rechecked against storage or media permissions. If they are
        // still missing, requestStoragePermissions asks again with code 1, whatever resultCode
        // was.
        if (requestCode == 101) {
            if (hasStoragePermissions()) {
                MyApplication.mFirebaseAnalytics.logEvent("main_act_permission_granted", new Bundle());
                YandexMetrica.reportEvent("main_act_permission_granted");
                Toast.makeText(this, getString(R.string.permission_granted_successfully), Toast.LENGTH_SHORT).show();
                return;
            }
            requestStoragePermissions();
        }

        // The delete is confirmed to listeners with the position saved in deletePosition before
        // the request was launched.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            try {
                Toast.makeText(this, R.string.delete_successfully, Toast.LENGTH_SHORT).show();

                RefreshDataClass refreshDataClass = new RefreshDataClass();
                refreshDataClass.setForWhich("deleteVideo");
                refreshDataClass.setPosition(deletePosition);

                EventBus.getDefault().post(refreshDataClass);
            } catch (Exception ignored) {
            }
        }

        // After a successful 12311 result, DelayedActionRunnable code 17 runs 200 ms later on a
        // Handler tied to the calling thread's looper.
        if (resultCode == RESULT_OK && requestCode == 12311) {
            new Handler().postDelayed(new DelayedActionRunnable(this, 17), 200);
        }
    }

    /**
     * super.onBackPressed is never called, so a back press never finishes the activity directly.
     * Any other fragment in the container is replaced by a new BrowseFragment with the home tab
     * highlighted. On the browser page, web history, pendingLink, the search text and home-page
     * visibility decide between Homepage_show, updateUi and the exit dialog.
     */
    @Override
    public final void onBackPressed() {
        MyApplication.mFirebaseAnalytics.logEvent("main_act_onBack", new Bundle());
        YandexMetrica.reportEvent("main_act_onBack");

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (!(fragment instanceof BrowseFragment)) {
            fragment = new BrowseFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
            resetBottomTabs();
            homeIcon.setImageResource(R.drawable.d_ic_home1_sel);
            homeLabel.setTextColor(getResources().getColor(R.color.text_slec));
        } else {
            // With no web history: a pending link shows the home page and is cleared. Otherwise an
            // empty search box clears SplashOpenAdsnew.appOpenAd, then opens the exit dialog if
            // the home page is visible, or pauses the web view and shows the home page. A null
            // search box or any typed text just shows the home page.
            if (BrowseFragment.currentwebView == null || !BrowseFragment.currentwebView.canGoBack()) {
                if (pendingLink != null) {
                    ((BrowseFragment) fragment).Homepage_show();
                    pendingLink = null;
                } else if (BrowseFragment.searchEditText != null && BrowseFragment.searchEditText.getText().toString().equals("")) {

                    SplashOpenAdsnew.appOpenAd = null;

                    if (BrowseFragment.homePageLinearLayout.getVisibility() == View.VISIBLE) {
                        if (exitDialog != null && !exitDialog.isShowing()) {
                            showExitDialog();
                        }
                    } else {
                        try {
                            BrowseFragment.currentwebView.onPause();
                            ((BrowseFragment) fragment).Homepage_show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    ((BrowseFragment) fragment).Homepage_show();
                }
            } else {
                // With web history available, a visible home page still opens the exit dialog;
                // otherwise the fragment's updateUi handles the step.
                if (BrowseFragment.homePageLinearLayout.getVisibility() == View.VISIBLE) {
                    if (exitDialog != null && !exitDialog.isShowing()) {
                       showExitDialog();
                    }
                } else {
                    ((BrowseFragment) fragment).updateUi();
                }
            }
        }
    }

    /**
     * Lights the stars by position: index i is selected when i < selectedStarCount, so 4 gives
     * four selected stars and one unselected. A value of 0 or less leaves all five unselected, and
     * 5 or more fills them all.
     */
    public final void updateStarRating() {
        for (int i = 0; i < starViews.length; i++) {
            if (i < selectedStarCount) {
                starViews[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_select_star));
            } else {
                starViews[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_unselect_star));
            }
        }
    }

    /**
     * Puts all four bottom tabs and the tab counter back to their unselected icons and grey text.
     * Callers then highlight the tab they switch to, as onCreate does for progress and
     * onBackPressed for home.
     */
    public final void resetBottomTabs() {
        homeIcon.setImageResource(R.drawable.d_ic_home_un);
        tabIcon.setImageResource(R.drawable.d_ic_tabs_un);
        progressIcon.setImageResource(R.drawable.d_ic_progress);
        folderIcon.setImageResource(R.drawable.d_ic_folder_un);
        tabCountText.setTextColor(getResources().getColor(R.color.text_grey_dark));
        homeLabel.setTextColor(getResources().getColor(R.color.text_grey_dark));
        tabLabel.setTextColor(getResources().getColor(R.color.text_grey_dark));
        progressLabel.setTextColor(getResources().getColor(R.color.text_grey_dark));
        folderLabel.setTextColor(getResources().getColor(R.color.text_grey_dark));
    }

    /**
     * AppOpenManager.isShowingAd is set before the showing check, so it becomes true even when the
     * dialog is already up. Each show starts again from 4 selected stars, discarding the previous
     * choice.
     */
    public final void showExitDialog() {
        YandexMetrica.reportEvent("Act_Main_showExitDialog");
        AppOpenManager.isShowingAd = true;
        if (exitDialog != null && !exitDialog.isShowing()) {
            selectedStarCount = 4;
            updateStarRating(); // refresh stars
            exitDialog.show();


        }
    }
    /**
     * Each call creates a new AppUpdateManager and stores it in the field. It then asks for update
     * info through UpdateInfoListener code 1 and registers updateStateListener on that new
     * manager.
     */
    public final void checkAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateInfoListener(this, 1));
        appUpdateManager.registerListener(updateStateListener);
    }


}
