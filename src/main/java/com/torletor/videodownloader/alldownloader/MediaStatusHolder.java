package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.Toast;

import com.torletor.videodownloader.alldownloader.Activity.WhatsAppActivity;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * WhatsApp's statuses: finds them, tells images from videos and copies one into the download
 * folder. imageStatusList is the list the image viewer pages through.
 */
public class MediaStatusHolder {
    public static List<ModelStatus> imageStatusList = new ArrayList<>();

    /**
     * The video (.mp4) or image (.jpg, .jpeg, .png) statuses. On API 30 and above they are the
     * children of the folder tree the user granted (WhatsAppActivity.whatsAppPathUri, none without
     * a grant); below, the files of WhatsApp's .Statuses folder on external storage.
     */
    public static ArrayList<ModelStatus> loadStatuses(Context context, boolean videos) {
        ArrayList<ModelStatus> list = new ArrayList<>();
        Uri tree = WhatsAppActivity.whatsAppPathUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (tree == null) {
                return list;
            }
            Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
            String[] columns = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_SIZE};
            try (Cursor cursor = context.getContentResolver().query(children, columns, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    if (isWanted(cursor.getString(1), videos)) {
                        Uri uri = DocumentsContract.buildDocumentUriUsingTree(tree, cursor.getString(0));
                        list.add(new ModelStatus(cursor.getString(1), uri.toString(), cursor.getLong(2)));
                    }
                }
            } catch (Exception e) {
                // A revoked grant or a moved folder leaves the list empty
                e.printStackTrace();
            }
            return list;
        }
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        if (!dir.isDirectory()) {
            dir = new File(root, "WhatsApp/Media/.Statuses");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (isWanted(file.getName(), videos)) {
                    list.add(new ModelStatus(file.getName(), file.getAbsolutePath(), file.length()));
                }
            }
        }
        return list;
    }

    /**
     * True for a video name when videos is set, for an image name otherwise (.nomedia and other
     * files are neither).
     */
    public static boolean isWanted(String name, boolean videos) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        if (videos) {
            return lower.endsWith(".mp4");
        }
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    /**
     * Copies the file at srcPath into destDir under its own name (below API 30), then tells the
     * media scanner, shows messageId and posts forWhich on the bus so the lists refresh.
     */
    public static void copyStatus(Context context, String srcPath, String destDir, int messageId, String forWhich) {
        File source = new File(srcPath);
        File target = new File(destDir, source.getName());
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(target)));
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
        RefreshDataClass refreshData = new RefreshDataClass();
        refreshData.setForWhich(forWhich);
        EventBus.getDefault().post(refreshData);
    }
}
