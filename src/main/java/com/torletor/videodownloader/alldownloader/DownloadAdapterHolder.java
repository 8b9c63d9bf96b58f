/*
 * Shows Downloader_service's static parallel lists as one row per index, and row buttons edit
 * those lists in place. The static adapter field lets other code refresh the visible screen. It is
 * set in onCreateView and cleared in onDestroyView only while it still points at this fragment's
 * adapter. The EventBus subscription lasts from onStart to onStop, so only a started screen gets
 * "CODE" events, and onStart redraws to catch changes made while stopped. Row actions reach the
 * live DownloadTask through DownloadStatusProvider, using the id stored at the row's index.
 */
package com.torletor.videodownloader.alldownloader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Service.Downloader_service;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The download-progress screen: a row per entry of Downloader_service's lists with its name,
 * progress bar and size, refreshed by the "CODE" events and the service's own refreshes. A row can
 * be paused and resumed, cancelled, or retried when it failed.
 */
public class DownloadAdapterHolder extends Fragment {
    // The shown screen's adapter, or null while none is shown.
    public static RecyclerView.Adapter<?> adapter;
    /**
     * Visible only while the service's lists are empty; the data observer keeps it in step.
     */
    private TextView emptyView;
    private ProgressAdapter progressAdapter;

    public DownloadAdapterHolder() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_progress, container, false);
        emptyView = view.findViewById(R.id.txt_no_downloads);
        RecyclerView list = view.findViewById(R.id.rv_downloads);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        progressAdapter = new ProgressAdapter();
        // Each notifyDataSetChanged fires onChanged, so every full refresh, including a cancel,
        // also updates the empty view.
        progressAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showEmptyState();
            }
        });
        list.setAdapter(progressAdapter);
        adapter = progressAdapter;
        // Needed once here because the observer only reacts to later changes.
        showEmptyState();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        progressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // A newer screen may already have put its adapter in the static field, and clearing it
        // without this check would drop that screen's adapter.
        if (adapter == progressAdapter) {
            adapter = null;
        }
        super.onDestroyView();
    }

    /**
     * "CODE" events: 1 = progress changed, 2 = no downloads left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDataClass event) {
        // Only the key is checked, so either code value redraws the whole list.
        if ("CODE".equals(event.getForWhich())) {
            progressAdapter.notifyDataSetChanged();
        }
    }

    private void showEmptyState() {
        emptyView.setVisibility(Downloader_service.downloading_error_file.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes entry i from every one of the service's parallel lists.
     */
    private static void removeEntry(int i) {
        // All eight lists must lose the same index together; skipping one would shift it against
        // the others and every later row would mix up names, ids and progress.
        Downloader_service.downloading_file_url.remove(i);
        Downloader_service.downloading_file_id.remove(i);
        Downloader_service.downloading_file_name.remove(i);
        Downloader_service.downloading_file_total_size.remove(i);
        Downloader_service.downloading_file_status.remove(i);
        Downloader_service.downloading_file_progress.remove(i);
        Downloader_service.did_user_paused.remove(i);
        Downloader_service.downloading_error_file.remove(i);
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView name, size, pause, cancel, retry;
        final ProgressBar progress;

        Row(View view) {
            super(view);
            name = view.findViewById(R.id.txt_download_name);
            size = view.findViewById(R.id.txt_download_size);
            progress = view.findViewById(R.id.progress_download);
            pause = view.findViewById(R.id.btn_pause);
            cancel = view.findViewById(R.id.btn_cancel);
            retry = view.findViewById(R.id.btn_retry);
        }
    }

    class ProgressAdapter extends RecyclerView.Adapter<Row> {
        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each listener reads the position at click time, because a holder is reused and rows
            // shift after a removal.
            Row row = new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_download_progress, parent, false));
            row.pause.setOnClickListener(v -> pauseOrResume(row.getAdapterPosition()));
            row.cancel.setOnClickListener(v -> cancel(row.getAdapterPosition()));
            row.retry.setOnClickListener(v -> retry(row.getAdapterPosition()));
            return row;
        }

        @Override
        public void onBindViewHolder(Row row, int i) {
            boolean failed = Downloader_service.downloading_error_file.get(i);
            row.name.setText(Downloader_service.downloading_file_name.get(i));
            row.progress.setProgress(Downloader_service.downloading_file_progress.get(i));
            // A failed row shows the failure text where its size would be.
            row.size.setText(failed ? getString(R.string.download_failed) : Downloader_service.downloading_file_total_size.get(i));
            row.pause.setText(Downloader_service.did_user_paused.get(i) ? R.string.resume_download : R.string.pause_download);
            // Pause and retry never show together: a failed row offers only retry.
            row.pause.setVisibility(failed ? View.GONE : View.VISIBLE);
            row.retry.setVisibility(failed ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // The list the service fills last, so every other list has this entry too.
            return Downloader_service.downloading_error_file.size();
        }

        void pauseOrResume(int i) {
            // NO_POSITION (-1) comes from a row clicked while being removed, and indexing with it
            // would throw.
            if (i == RecyclerView.NO_POSITION) return;
            boolean pause = !Downloader_service.did_user_paused.get(i);
            Downloader_service.did_user_paused.set(i, pause);
            DownloadTask task = DownloadStatusProvider.getTask(Downloader_service.downloading_file_id.get(i));
            // With no task stored for this id only the flag flips, e.g. false becomes true with
            // nothing paused.
            if (task != null) {
                if (pause) task.pause();
                else task.resume();
            }
            notifyItemChanged(i);
        }

        /**
         * Stops the download (its cancel listener counts it off) and drops its row.
         */
        void cancel(int i) {
            if (i == RecyclerView.NO_POSITION) return;
            DownloadTask task = DownloadStatusProvider.getTask(Downloader_service.downloading_file_id.get(i));
            if (task != null) task.cancel();
            // The row is dropped even when no task was found, and the lists shrink before the
            // redraw so the count stays correct.
            removeEntry(i);
            notifyDataSetChanged();
        }

        /**
         * Restarts a failed download through the service's handler (message 1).
         */
        void retry(int i) {
            // Without the service's handler nothing can restart the download, so the click does
            // nothing.
            if (i == RecyclerView.NO_POSITION || Downloader_service.handler_donwload == null) return;
            // Set before the message is sent, because the handler reads it to pick the entry to
            // restart.
            DownloadQueueState.currentFileIndex = i;
            // Cleared first so the row redraws with its pause button instead of retry.
            Downloader_service.downloading_error_file.set(i, false);
            Downloader_service.handler_donwload.sendEmptyMessage(1);
            notifyItemChanged(i);
        }
    }
}
