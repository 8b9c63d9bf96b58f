package com.torletor.videodownloader.alldownloader;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.torletor.videodownloader.alldownloader.Activity.Wp_image_Activity;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;

/**
 * The image viewer's buttons: 0 back, 1 share (save, then the share chooser), 2 and 3 share to
 * WhatsApp, 4 the set-as-wallpaper dialog, 5 download (save only).
 */
public final class ImageActionClickListener implements View.OnClickListener {
    public final Wp_image_Activity activity;
    public final int tag;

    public ImageActionClickListener(Wp_image_Activity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        switch (tag) {
            case 0:
                activity.onBackPressed();
                break;
            case 1:
                activity.shareMode = 1;
                save();
                break;
            case 2:
            case 3:
                activity.shareMode = 2;
                save();
                break;
            case 4:
                activity.wallpaperDialog.findViewById(R.id.txt_set_wallpaper).setOnClickListener(v -> setWallpaper());
                activity.wallpaperDialog.show();
                break;
            default:
                activity.shareMode = 0;
                save();
                break;
        }
    }

    /**
     * Saves the current image into the download folder: through MediaStore on API 30 and above,
     * as a file copy below. The activity then shares it as shareMode says.
     */
    private void save() {
        ModelStatus status = MediaStatusHolder.imageStatusList.get(activity.currentIndex);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.saveBitmapToDownloads(activity, activity.loadBitmapFromUri(status.toUri()), status.getPath());
        } else {
            activity.copyFileTree(status.getFull_path(), AppConfig.downloadDir.getAbsolutePath());
        }
    }

    /**
     * Sets the current image as the home screen wallpaper and closes the dialog.
     */
    private void setWallpaper() {
        ModelStatus status = MediaStatusHolder.imageStatusList.get(activity.currentIndex);
        Bitmap bitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? activity.loadBitmapFromUri(status.toUri()) : activity.loadScaledBitmap(status.getFull_path());
        try {
            WallpaperManager.getInstance(activity).setBitmap(bitmap);
            Toast.makeText(activity, R.string.wallpaper_set_successfully, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.wallpaperDialog.dismiss();
    }
}
