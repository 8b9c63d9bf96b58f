package com.torletor.videodownloader.alldownloader;

import android.os.Handler;
import android.os.Looper;

import com.torletor.videodownloader.alldownloader.DownloadStatusProvider.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One download: fetches request.url on an executor thread into "<destination>.temp" and renames it
 * to the destination when complete. Every listener is called on the main thread. A paused or failed
 * download keeps its partial file and goes on from there (a Range request) when run again.
 */
public class DownloadTask implements Runnable {
    public final DownloadRequest request;
    // The same url and destination give the same id, so a restarted download keeps the id of the
    // first attempt.
    public final int id;
    public final String fileName;
    public DownloadProgressListener onProgressListener;
    public DownloadCancelListener onCancelListener;
    public DownloadCompleteListener listener;
    public volatile Status status = Status.QUEUED;
    DownloadExecutor executor;
    private boolean paused;
    private volatile boolean cancelled;
    private volatile boolean stopping;
    private Call call;
    private int failures;
    private long lastProgressAt;

    public DownloadTask(DownloadRequest request) {
        this.request = request;
        this.listener = request.callback;
        this.fileName = request.fileName != null || request.destinationFilePath == null
                ? request.fileName : new File(request.destinationFilePath).getName();
        this.id = Objects.hash(request.url, request.destinationFilePath);
        DownloadStatusProvider.tasks.put(id, this);
    }

    /**
     * Sets the listener told of the end and starts the download on the shared executor.
     */
    public void setDownloadListener(DownloadCompleteListener listener) {
        this.listener = listener;
        LibraryInitializer.init();
        LibraryInitializer.executor.add(this);
    }

    public synchronized void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) {
            paused = true; // a queued task stops when its turn comes
            if (status == Status.RUNNING) stop();
        }
    }

    public synchronized void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (status == Status.PAUSED) {
            status = Status.QUEUED;
            executor.add(this);
        }
    }

    /**
     * Stops the download, deletes its partial file and tells onCancelListener. Does nothing once
     * complete or cancelled.
     */
    public synchronized void cancel() {
        if (cancelled || status == Status.COMPLETED) {
            return;
        }
        cancelled = true;
        if (status == Status.RUNNING) {
            stop(); // the worker thread finishes the cancel
        } else {
            finishCancel();
        }
    }

    private void stop() {
        stopping = true;
        if (call != null) {
            call.cancel();
        }
    }

    private void finishCancel() {
        status = Status.CANCELLED;
        if (request.destinationFilePath != null) {
            new File(request.destinationFilePath + ".temp").delete();
        }
        post(() -> {
            if (onCancelListener != null) onCancelListener.onCancel();
        });
    }

    @Override
    public void run() {
        synchronized (this) {
            if (cancelled) {
                return;
            }
            if (paused) {
                status = Status.PAUSED;
                return;
            }
            status = Status.RUNNING;
        }
        Exception error = null;
        boolean finished = false;
        try {
            File target = new File(request.destinationFilePath);
            File temp = new File(target.getPath() + ".temp");
            target.getParentFile().mkdirs();
            long have = temp.length();
            Call newCall = executor.downloader.newCall(request.url, have);
            synchronized (this) {
                call = newCall;
                if (stopping) newCall.cancel();
            }
            try (Response response = newCall.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // 206: the server sends the rest of the partial file; otherwise it starts over.
                boolean append = response.code() == 206;
                long done = append ? have : 0;
                long length = response.body().contentLength();
                long total = length < 0 ? -1 : done + length;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp, append)) {
                    byte[] buffer = new byte[8192];
                    int n = 0;
                    while (!stopping && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        progress(done, total);
                    }
                    finished = n == -1;
                }
            }
            // A whole file is kept unless cancelled, even when a pause came after the last chunk.
            if (finished && !cancelled && !temp.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
        } catch (Exception e) {
            error = e;
        }
        synchronized (this) {
            call = null;
            if (stopping && !(finished && error == null && !cancelled)) {
                stopping = false;
                if (cancelled) {
                    finishCancel();
                } else if (paused) {
                    status = Status.PAUSED;
                } else {
                    status = Status.QUEUED; // resumed before this thread stopped
                    executor.add(this);
                }
                return;
            }
            stopping = false;
            if (error == null) {
                status = Status.COMPLETED;
                post(() -> {
                    if (listener != null) listener.onDownloadComplete();
                });
                return;
            }
            if (failures++ < request.retryLimit) {
                status = Status.QUEUED;
                new Handler(Looper.getMainLooper()).postDelayed(() -> executor.add(this),
                        request.retryInterval.toMillis(request.retryTime));
                return;
            }
            status = Status.FAILED;
        }
        DownloadError downloadError = new DownloadError(error);
        post(() -> {
            if (listener != null) listener.onError(downloadError);
        });
    }

    /**
     * Reports progress while the size is known, at most once per progressInterval unit (if set),
     * and always the last chunk.
     */
    private void progress(long done, long total) {
        long now = System.nanoTime() / 1000000;
        if (total <= 0 || onProgressListener == null
                || (done < total && request.progressInterval != null
                && now - lastProgressAt < request.progressInterval.toMillis(1))) {
            return;
        }
        lastProgressAt = now;
        DownloadProgress progress = new DownloadProgress(done, total);
        post(() -> onProgressListener.onProgress(progress));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
