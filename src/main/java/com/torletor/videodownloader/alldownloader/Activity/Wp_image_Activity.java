/*
 * Displays the images in MediaStatusHolder.imageStatusList in a swipeable ViewPager, opening at
 * the position passed in the "positionnn" extra and labelling the screen with that item's path.
 * The back, share, wallpaper, download and lin_wp views are bound to ImageActionClickListener
 * instances told apart by a number, and a banner ad is loaded into its container. The file helpers
 * either copy files on disk (copyFileTree, copyFile) or write a bitmap through MediaStore
 * (saveBitmapToDownloads). After writing, both kinds post a RefreshDataClass event and read the
 * shared shareMode field to decide whether to launch a share chooser. loadScaledBitmap and
 * loadBitmapFromUri decode images and return null on any failure.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.torletor.videodownloader.alldownloader.AdLoadListener;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.ColorUtils;
import com.torletor.videodownloader.alldownloader.DelayedAction;
import com.torletor.videodownloader.alldownloader.ImageActionClickListener;
import com.torletor.videodownloader.alldownloader.ImagePagerAdapter;
import com.torletor.videodownloader.alldownloader.LocalBroadcastHelper;
import com.torletor.videodownloader.alldownloader.MediaStatusHolder;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.PageChangeListener;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.RefreshDataClass;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class Wp_image_Activity extends BaseActivity {


    public static final int DEFAULT_MODE = 0;
    /**
     * Index into imageStatusList of the image whose path fills nameText. It is seeded from
     * initialPosition so the label matches the page the pager opens on.
     */
    public int currentIndex = 0;
    public int initialPosition;
    public ImagePagerAdapter imagePagerAdapter;
    public TextView nameText;
    public LinearLayout downloadLayout, wallpaperLayout, shareLayout, wpLayout;
    public Dialog wallpaperDialog;
    public String mediaType = "";
    /**
     * Selects what follows a copy or save: 0 launches nothing, 1 opens a share chooser for any
     * app, and 2 opens a chooser whose intent is pinned to one package via setPackage. Any other
     * value also launches nothing.
     */
    public int shareMode = 0;

    public RelativeLayout fbAdContainer;
    public com.facebook.ads.AdView fbAdView;
    public LinearLayout googleBannerLayout;
    public com.google.android.gms.ads.AdView googleAdView;

    public ViewPager viewPager;

    @Override
    public final void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activity_image);

        // Reads a few caller frames; the text is not used
        String[] callerFrames = new String[3];
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Indices 2 to 4 of the trace land in slots 0 to 2, so the trace must hold at least five
        // frames or the array read throws.
        for (int i = 2; i < 5; i++) {
            callerFrames[i - 2] = stackTrace[i].toString();
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        nameText = (TextView) findViewById(R.id.txt_name);


        findViewById(R.id.img_back).setOnClickListener(new ImageActionClickListener(Wp_image_Activity.this, 0));

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(getApplicationContext(), R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        fbAdContainer = findViewById(R.id.fb_ad_rectangle);
        googleBannerLayout = findViewById(R.id.google_banner);
        fbAdView = new com.facebook.ads.AdView(Wp_image_Activity.this, AppConfig.fbBannerId, AdSize.BANNER_HEIGHT_90);


        if (fbAdContainer != null) {
            fbAdContainer.removeAllViews();
            fbAdContainer.addView(fbAdView);
        }

        com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = fbAdView.buildLoadAdConfig()
                .withAdListener(new AdLoadListener(Wp_image_Activity.this, 8))
                .build();

        fbAdView.loadAd(loadAdConfig);


        Intent intent = getIntent();

        if (intent != null) {
            // Without the extra the viewer opens at item 0. The image and atype extras are read,
            // but their values are dropped.
            initialPosition = intent.getIntExtra("positionnn", 0);
            intent.getStringExtra("image");
            mediaType = intent.getStringExtra("type");
            intent.getStringExtra("atype");
            currentIndex = initialPosition;


        }


        imagePagerAdapter = new ImagePagerAdapter(this, MediaStatusHolder.imageStatusList);
        viewPager.setAdapter(imagePagerAdapter);
        // The adapter must be set before setCurrentItem, or there are no pages to move to.
        viewPager.setCurrentItem(initialPosition);
        // get throws IndexOutOfBoundsException unless the list holds more than currentIndex items;
        // for example, position 3 needs at least 4 entries.
        ModelStatus currentStImageModel = MediaStatusHolder.imageStatusList.get(currentIndex);
        nameText.setText(currentStImageModel.getPath());

        viewPager.setOnPageChangeListener(new PageChangeListener(this, 3));


        // equals is called on the value of the type extra, so the caller must pass that extra.
        if (mediaType.equals("0")) {
            AppConfig.downloadDir.getAbsolutePath();
        } else if (mediaType.equals("1")) {
        } else if (mediaType.equals("2")) {
        }

        downloadLayout = findViewById(R.id.lin_download);
        wallpaperLayout = findViewById(R.id.lin_wallpaper);
        shareLayout = findViewById(R.id.btn_share);
        wpLayout = findViewById(R.id.lin_wp);

        // Starting at 0 means a copy or save launches no chooser unless shareMode is changed
        // first.
        shareMode = 0;
        shareLayout.setOnClickListener(new ImageActionClickListener(Wp_image_Activity.this, 1));

        wpLayout.setOnClickListener(new ImageActionClickListener(Wp_image_Activity.this, 2));

        wpLayout.setOnClickListener(new ImageActionClickListener(Wp_image_Activity.this, 3));

        // Transparent window background; the dialog is full width and as tall as its content.
        this.wallpaperDialog = new Dialog(this);
        this.wallpaperDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.wallpaperDialog.setContentView(R.layout.wallpaper_dialog);
        this.wallpaperDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        wallpaperLayout.setOnClickListener(new ImageActionClickListener(Wp_image_Activity.this, 4));

        downloadLayout.setOnClickListener(new ImageActionClickListener(Wp_image_Activity.this, 5));

        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "wpimage_act_onCreate", "wpimage_act_onCreate");

    }

    @Override
    public final void onPause() {
        super.onPause();
        AnalyticsLogger.postDelayed(21, new Handler(), 500L);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "wpimage_act_onResume", "wpimage_act_onResume");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        fbAdView.destroy();
    }

    /**
     * Mirrors a file or folder into targetDir: a folder at /a/st copied into /d becomes /d/st, and
     * each child is copied recursively into it, so /a/st/x.jpg ends up at /d/st/x.jpg. Only files
     * trigger a media-scan broadcast, sent after copyFile returns. Any exception is printed and
     * ends only the call where it occurred, so the loop over a folder's other children continues.
     */
    public final void copyFileTree(String sourcePath, String targetDir) {
        try {
            File source = new File(sourcePath);
            File target = new File(targetDir, source.getName());
            if (source.isDirectory()) {
                for (String child : source.list()) {
                    copyFileTree(new File(source, child).getPath(), target.getPath());
                }
                return;
            }
            copyFile(source, target);
            try {
                // A failing broadcast is caught on its own, so it is reported without being
                // mistaken for a copy failure.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(target)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent folders and an empty target, then copies the whole source from
     * position 0 through file channels. Any earlier content is overwritten, since FileOutputStream
     * truncates the file on open. Each successful copy posts a RefreshDataClass for
     * wp_img_fragment on the default EventBus and may then start a share chooser, so copying a
     * folder of several files with shareMode 1 or 2 starts one chooser per file.
     */
    public final void copyFile(File source, File target) throws IOException {
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        if (!target.exists()) {
            target.createNewFile();
        }

        FileChannel inChannel = null, outChannel = null;

        try {
            inChannel = new FileInputStream(source).getChannel();
            outChannel = new FileOutputStream(target).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());

            RefreshDataClass refreshData = new RefreshDataClass();
            refreshData.setForWhich("wp_img_fragment");
            EventBus.getDefault().post(refreshData);
            target.getAbsolutePath();

            if (shareMode == 2) {
                // The authority is the package name plus .provider, which must match a
                // FileProvider declared for this app, and the target must sit under one of its
                // configured paths; otherwise getUriForFile throws into the catch below.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", target);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.setPackage("com.whatsapp");
                intent.putExtra("android.intent.extra.SUBJECT", AppConfig.shareSubject);
                intent.putExtra("android.intent.extra.TEXT", "Best app for all video downloader try it Now: https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra("android.intent.extra.STREAM", uri);
                // A DelayedAction is scheduled 500 ms ahead on this thread's looper, while the
                // chooser starts at once.
                new Handler().postDelayed(new DelayedAction(22), 500);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }

            // Both share blocks carry the same extras, but mode 1 leaves the package open, so the
            // chooser lists any app able to take an image.
            if (this.shareMode == 1) {
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", target);


                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("image/*");
                intent2.putExtra("android.intent.extra.SUBJECT", AppConfig.shareSubject);
                intent2.putExtra("android.intent.extra.STREAM", uri);
                intent2.putExtra("android.intent.extra.TEXT", "Best app for all video downloader try it Now: https://play.google.com/store/apps/details?id=" + getPackageName());
                new Handler().postDelayed(new DelayedAction(23), 500);
                startActivity(Intent.createChooser(intent2, "Share Image"));
            }

            // Closing the channels on the success path also closes the streams they came from.
            inChannel.close();
            outChannel.close();
        } catch (Throwable e) {
            // On failure both channels are closed and the error goes to the caller, which then
            // announces no file
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (Throwable closeError) {
                closeError.printStackTrace();
            }
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Decodes the whole file at ARGB_8888, 4 bytes per pixel, then scales it with filtering to
     * exactly MainActivity.screenWidth by screenHeight, ignoring the aspect ratio: a 1000 by 1000
     * image on a 1080 by 2340 screen comes out stretched to 1080 by 2340. An undecodable file
     * makes decodeStream return null, which createScaledBitmap rejects. That error and any other
     * are printed, and null is returned.
     */
    public final Bitmap loadScaledBitmap(String imagePath) {
        Bitmap bitmap = null;
        try {
            File file = new File(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(file)) {
                bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in, null, options), MainActivity.screenWidth, MainActivity.screenHeight, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Returns null when decoding fails, after printing the error, so callers must check for it.
     */
    public final Bitmap loadBitmapFromUri(Uri imageUri) {
        ContentResolver contentResolver = getContentResolver();
        Bitmap bitmap = null;

        try {
            // Older APIs load the bitmap through MediaStore
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                bitmap = android.provider.MediaStore.Images.Media.getBitmap(contentResolver, imageUri);
            } else {
                // For Android 9 and above, use ImageDecoder
                ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, imageUri);
                bitmap = ImageDecoder.decodeBitmap(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Writes the bitmap as PNG into the MediaStore Downloads collection under
     * AppConfig.relativePath; the quality value 100 has no effect on PNG, which is lossless.
     * Only IOException is caught here.
     */
    public final void saveBitmapToDownloads(Wp_image_Activity activity, Bitmap bitmap, String fileName) {
        // The download folder is created on disk even though the bytes go through MediaStore. It
        // is used again below to build the path for the scan broadcast and the share Uri.
        File file = AppConfig.downloadDir;
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            ContentResolver resolver = activity.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);

            // MediaStore.Downloads and RELATIVE_PATH need API 29 or later. relativePath must name
            // the same folder as downloadDir, because the later steps rebuild the file path from
            // downloadDir plus fileName.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, AppConfig.relativePath);
            Uri fileUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try (OutputStream outputStream = resolver.openOutputStream(fileUri)) {
                // compress writes the PNG into the stream opened on the new MediaStore row, and
                // try-with-resources closes that stream before the toast and refresh event.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            }
            Toast.makeText(activity, activity.getResources().getString(R.string.image_save_successfully), Toast.LENGTH_SHORT).show();
            RefreshDataClass refreshData = new RefreshDataClass();
            refreshData.setForWhich("wp_img_fragment");
            EventBus.getDefault().post(refreshData);


            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file + "/" + fileName))));
            imagePagerAdapter.refresh();

            // Same share flow as in copyFile, but the FileProvider Uri points at
            // downloadDir/fileName and the DelayedAction codes are 19 and 20 instead of 22 and 23.
            if (shareMode == 2) {
                String authority = getPackageName() + ".provider";
                Uri uri = FileProvider.getUriForFile(this, authority, new File(file + "/" + fileName));
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.setPackage("com.whatsapp");
                intent.putExtra("android.intent.extra.SUBJECT", AppConfig.shareSubject);
                intent.putExtra("android.intent.extra.TEXT", "Best app for all video downloader try it Now: https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra("android.intent.extra.STREAM", uri);
                new Handler().postDelayed(new DelayedAction(19), 500);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }

            if (this.shareMode == 1) {
                String authority = getPackageName() + ".provider";
                Uri uri = FileProvider.getUriForFile(this, authority, new File(file + "/" + fileName));
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("image/*");
                intent2.putExtra("android.intent.extra.SUBJECT", AppConfig.shareSubject);
                intent2.putExtra("android.intent.extra.STREAM", uri);
                intent2.putExtra("android.intent.extra.TEXT", "Best app for all video downloader try it Now: https://play.google.com/store/apps/details?id=" + getPackageName());
                new Handler().postDelayed(new DelayedAction(20), 500);
                startActivity(Intent.createChooser(intent2, "Share Image"));
            }

        } catch (IOException e) {
            Toast.makeText(activity, "Sticker couldn't be saved. Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    @Override
    public final void onBackPressed() {
        LocalBroadcastHelper broadcastHelper;
        // The shared LocalBroadcastHelper is created lazily under LOCK, so concurrent callers here
        // get one instance. It is given the application context so the singleton does not keep
        // this activity alive.
        synchronized (LocalBroadcastHelper.LOCK) {
            if (LocalBroadcastHelper.instance == null) {
                LocalBroadcastHelper.instance = new LocalBroadcastHelper(getApplicationContext());
            }
            broadcastHelper = LocalBroadcastHelper.instance;
        }
        // TAG_REFRESH_Image goes out through the local helper before finish, so receivers
        // registered with that helper hear it while this screen closes.
        broadcastHelper.sendBroadcast(new Intent("TAG_REFRESH_Image"));
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "wpimage_act_onBack", "wpimage_act_onBack");

        if (AppConfig.backAdEnabled) {
            finish();
        } else {
            finish();
        }


    }
}
