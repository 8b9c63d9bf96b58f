/*
 * Handles a save or download click for one RecyclerView row, and the action value decides which
 * adapter and holder types the row must have. Actions 0 and 1 save a status image or video. On
 * Android 11 and later they write through MediaStore into shared Downloads; before that they hand
 * off to the adapter's own download method. Any other action queues an HTTP download of the row's
 * video URL on a new three-thread DownloadExecutor, shows the adapter's dialog and reports through
 * a DownloadListener. It is skipped with a toast when the file already exists or the device is
 * offline.
 */
package com.torletor.videodownloader.alldownloader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Model.ModelStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class DownloadClickListener implements View.OnClickListener {
    /**
     * 0 is image save, 1 is video save and anything else is URL download; the adapter and holder
     * must have the matching concrete types, or the casts in onClick throw ClassCastException.
     */
    public final int action;
    /**
     * The index into the adapter's items is read when the click happens, so it must still be valid
     * then.
     */
    public final int position;
    public final RecyclerView.ViewHolder viewHolder;
    public final RecyclerView.Adapter<?> adapter;

    public DownloadClickListener(RecyclerView.Adapter<?> adapter, int position, RecyclerView.ViewHolder viewHolder, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                Bitmap bitmap = null;
                ImageAdapter imageAdapter = ((ImageAdapter) adapter);
                ModelStatus mStatus = imageAdapter.items.get(position);
                String destPath = AppConfig.downloadDir.getAbsolutePath();
                ImageViewHolder holder = ((ImageViewHolder) viewHolder);

                // API 30 and later write through MediaStore; older versions pass the source path
                // and destination directory to the adapter's downloadImage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Uri uri = Uri.parse(mStatus.getFull_path());
                    ContentResolver resolver = imageAdapter.context.getContentResolver();


                    try {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                        } else {
                            // ImageDecoder opens the content URI through the resolver and decodes
                            // the whole image into a bitmap.
                            ImageDecoder.Source source = ImageDecoder.createSource(resolver, uri);
                            bitmap = ImageDecoder.decodeBitmap(source);
                        }
                    } catch (Exception e) {
                        // An unreadable or removed status leaves nothing to save.
                        e.printStackTrace();
                        return;
                    }
                    // The status's own file name becomes the display name of the new Downloads
                    // entry and the name given to the media scanner.
                    String filename = mStatus.getPath();
                    if (!AppConfig.downloadDir.exists()) {
                        AppConfig.downloadDir.mkdirs();
                    }

                    try {
                        resolver = imageAdapter.context.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);

                        // RELATIVE_PATH places the entry under AppConfig.relativePath in shared
                        // storage rather than at a raw file path.
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, AppConfig.relativePath);

                        // insert creates an empty Downloads row and returns its content URI, which
                        // the stream below fills.
                        Uri imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

                        OutputStream outputStream = resolver.openOutputStream(imageUri);

                        // The image is re-encoded as PNG; PNG is lossless, so the quality value of
                        // 100 is ignored.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);


                        outputStream.flush();
                        outputStream.close();
                        Toast.makeText(imageAdapter.context, imageAdapter.context.getResources().getString(R.string.image_save_successfully), Toast.LENGTH_SHORT).show();
                        // Asks the media scanner to index the download directory path joined with
                        // the display name.
                        imageAdapter.context.sendBroadcast(
                                new Intent(
                                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(
                                        new File(
                                                AppConfig.downloadDir + "/" + filename

                                        )
                                )
                                )
                        );
                        // The progress bar is hidden and the saved icon shown only after a
                        // successful write; on IOException neither changes.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.saveIcon.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    imageAdapter.downloadImage(mStatus.getFull_path(), destPath);
                }

            }
            break;
            case 1: {
                VideoAdapter videoAdapter = ((VideoAdapter) adapter);
                ModelStatus mStatus = videoAdapter.items.get(position);

                String destPath = AppConfig.downloadDir.getAbsolutePath();
                VideoViewHolder holder = ((VideoViewHolder) viewHolder);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Uri uri = Uri.parse(mStatus.getFull_path());
                    String filename = mStatus.getPath();
                    // The timestamped name, for example status_1234567890123.mp4, goes only into
                    // TITLE; DISPLAY_NAME keeps the original file name.
                    String outputVideoName = "status_" + System.currentTimeMillis() + ".mp4";

                    ContentValues values = new ContentValues();

                    values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, AppConfig.relativePath);
                    values.put(android.provider.MediaStore.Video.Media.TITLE, outputVideoName);
                    values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, filename);
                    // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, so only the
                    // first is divided by 1000.
                    values.put(android.provider.MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                    values.put(android.provider.MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                    // IS_PENDING 1 keeps the entry hidden from other apps while its bytes are
                    // copied; it is set back to 0 once the copy ends.
                    values.put(android.provider.MediaStore.Video.Media.IS_PENDING, 1);
                    Uri insertedUri = videoAdapter.context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    try (ParcelFileDescriptor fd = videoAdapter.context.getContentResolver().openFileDescriptor(insertedUri, "w");
                         FileOutputStream out = new FileOutputStream(fd.getFileDescriptor());
                         InputStream in = videoAdapter.context.getContentResolver().openInputStream(uri)) {
                        // Copies in 8192-byte chunks until read stops returning a positive count.
                        // A 20,000-byte video takes reads of 8192, 8192 and 3616 bytes.
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) > 0) {

                            out.write(buf, 0, len);
                        }
                        out.close();
                        in.close();
                        fd.close();


                        // Clearing values first makes the update change only IS_PENDING and leaves
                        // the title, name and dates as inserted.
                        values.clear();
                        values.put(android.provider.MediaStore.Video.Media.IS_PENDING, 0);

                        values.put(android.provider.MediaStore.Video.Media.IS_PENDING, 0);
                        // Setting IS_PENDING to 0 publishes the finished video to other apps.
                        videoAdapter.context.getContentResolver().update(insertedUri, values, null, null);
                        // Rebinds every row of the video adapter after the save.
                        videoAdapter.notifyDataSetChanged();

                        Toast.makeText(videoAdapter.context, videoAdapter.context.getResources().getString(R.string.video_save_successfully), Toast.LENGTH_SHORT).show();
                        holder.progressBar.setVisibility(View.GONE);

                        videoAdapter.context.sendBroadcast(
                                new Intent(
                                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(
                                        new File(
                                                AppConfig.downloadDir + "/" + filename
                                        )
                                )
                                )
                        );
                    } catch (Exception e) {
                        // A failed copy drops its pending, half-written entry, hides the progress
                        // bar and tells the user.
                        e.printStackTrace();
                        if (insertedUri != null) videoAdapter.context.getContentResolver().delete(insertedUri, null, null);
                        holder.progressBar.setVisibility(View.GONE);
                        Toast.makeText(videoAdapter.context, R.string.download_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Before Android 11, the source path and destination directory go to the
                    // adapter's downloadVideo.
                    String sourcePath = mStatus.getFull_path();
                    videoAdapter.downloadVideo(sourcePath, destPath);
                }
            }
            break;
            default: {


                VideoDownloader videoDownloader = ((VideoDownloader) adapter);

                // The adapter's position is set first because the title lookups below read
                // videoDownloader.position, not this.position.
                videoDownloader.position = position;


                DownloadViewHolder holder = ((DownloadViewHolder) viewHolder);


                String url = videoDownloader.items.get(position).video;

                // Existence is checked on the sanitized title plus .mp4, the same path the
                // download writes later, so clicking a finished video only shows a toast.
                File videoFile = new File(AppConfig.downloadDir, fileName(videoDownloader.items.get(videoDownloader.position).title) + ".mp4");
                if (!videoFile.exists()) {
                    if (AppConfig.isOnline(videoDownloader.context)) {

                        // Each click builds a new OkHttp-backed provider with three threads and a
                        // new executor, and stores that executor on the adapter in place of any
                        // earlier one.
                        ClientBuilder provider = new ClientBuilder();
                        provider.context = videoDownloader.context;

                        OkHttpClient client = new OkHttpClient.Builder()
                                .build();
                        provider.downloader = new OkHttpDownloader(client);
                        provider.threadCount = 3;
                        videoDownloader.downloadExecutor = new DownloadExecutor(provider);
                        // DownloadStarter is created once as a shared instance, then started with
                        // this video's URL.
                        if (DownloadStarter.instance == null) {
                            DownloadStarter.instance = new DownloadStarter(videoDownloader.context);
                        }
                        DownloadStarter.instance.start(url);
                        // The dialog is shown only while the activity is not finishing. A
                        // BadTokenException from a window that is already gone is swallowed, so
                        // the request is still queued.
                        if (!((Activity) videoDownloader.context).isFinishing()) {
                            try {
                                if (videoDownloader.dialog != null) {
                                    videoDownloader.dialog.show();

                                }
                            } catch (WindowManager.BadTokenException e) {
                                e.toString();
                            }
                        }

                        String filename = fileName(videoDownloader.items.get(videoDownloader.position).title);
                        File file = new File(AppConfig.downloadDir.getAbsolutePath());
                        file.mkdirs();
                        File outputFile = new File(file, filename);

                        if (outputFile.exists()) {
                            try {
                                outputFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The target path is the download directory, the sanitized title and .mp4;
                        // for example, title a/b gives a_b.mp4 in that directory.
                        String destinationFilePath = outputFile.getAbsolutePath() + ".mp4";
                        DownloadExecutor downloadExe = videoDownloader.downloadExecutor;
                        DownloadRequest downloadReq = new DownloadRequest();
                        downloadReq.setUrl(url);
                        // The request is set to retryTime 5 and retryLimit 3, and both the retry
                        // and progress intervals are given TimeUnit.SECONDS.
                        downloadReq.retryTime = 5;
                        TimeUnit seconds = TimeUnit.SECONDS;
                        downloadReq.setRetryInterval(seconds);
                        downloadReq.setProgressInterval(seconds);
                        downloadReq.priority = Priority.HIGH;
                        downloadReq.retryLimit = 3;
                        // An existing directory at the target path aborts the click with
                        // IllegalArgumentException before anything is queued.
                        if (new File(destinationFilePath).isDirectory()) {
                            throw new IllegalArgumentException("destinationFilePath cannot be a directory");
                        }
                        downloadReq.destinationFilePath = destinationFilePath;
                        // The listener gets the adapter and the final path so it can report on
                        // this specific file.
                        downloadReq.callback = new DownloadListener(videoDownloader, destinationFilePath);
                        downloadExe.add(new DownloadTask(downloadReq));

                    } else {
                        // When offline, only a toast is shown and no request is built.
                        AnalyticsLogger.showToast(videoDownloader.context, R.string.please_check_your_internet_connection, videoDownloader.context, Toast.LENGTH_SHORT);

                    }
                } else {

                    AnalyticsLogger.showToast(videoDownloader.context, R.string.already_downloaded_video, videoDownloader.context, Toast.LENGTH_SHORT);

                }
            }
            break;
        }
    }

    /**
     * Replaces forward slashes, backslashes and the platform separator with underscores, so a
     * title cannot add directory levels; for example, a/b\c becomes a_b_c. A null title stays
     * null.
     */
    private static String fileName(String title) {
        if (title == null) {
            return null;
        }
        return title.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }
}
