/*
 * Lists the video files in AppConfig.downloadDir, newest first, in a RecyclerView. A tap starts
 * ExoPlayerActivity with the file's path under "videopathh". Positions in files are the common
 * currency: delete, MainActivity.deletePosition and the "deleteVideo" event all refer to them. An
 * event's position is applied to files as they stand when it arrives. The EventBus registration
 * follows the view, from onCreateView to onDestroyView.
 */
package com.torletor.videodownloader.alldownloader.Fragments;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Activity.ExoPlayerActivity;
import com.torletor.videodownloader.alldownloader.Activity.MainActivity;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.RefreshDataClass;
import com.torletor.videodownloader.alldownloader.VideoViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The downloaded videos (files in AppConfig.downloadDir, newest first). A tap plays one; the menu
 * button deletes it through the system's delete request (code 1002), and the row leaves the list
 * when MainActivity posts "deleteVideo". "unHideVideo" reloads the list.
 */
public class DownloadedFragment extends Fragment {
    /**
     * The adapter's data, ordered by loadFiles; rows are removed from it in place.
     */
    public final ArrayList<File> files = new ArrayList<>();
    public RecyclerView.Adapter<VideoViewHolder> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);
        RecyclerView list = view.findViewById(R.id.rv_downloaded);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<VideoViewHolder>() {
            @NonNull
            @Override
            public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
                File file = files.get(position);
                holder.fileNameView.setText(file.getName());
                holder.fileSizeView.setText(Formatter.formatFileSize(getContext(), file.length()));
                holder.itemView.setOnClickListener(v -> startActivity(new Intent(getContext(), ExoPlayerActivity.class)
                        .putExtra("videopathh", file.getAbsolutePath())));
                // The position is read at tap time, not bind time, so rows shifted by earlier
                // removals delete the right file. A pending row gives -1, which delete rejects.
                holder.menuButton.setOnClickListener(v -> delete(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        list.setAdapter(adapter);
        loadFiles();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Matches the register in onCreateView, so a recreated view can register again and a
        // destroyed one gets no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void loadFiles() {
        files.clear();
        // A null folder or a failed listing leaves the list empty.
        File[] all = AppConfig.downloadDir == null ? null : AppConfig.downloadDir.listFiles();
        if (all != null) {
            for (File file : all) {
                String name = file.getName().toLowerCase();
                // The extension test runs on the lower-cased name and must match the whole name,
                // e.g. "a.MP4" passes and "a.mp4.part" does not.
                if (file.isFile() && name.matches(".*\\.(mp4|mkv|webm|3gp|mov|avi|m4v)")) {
                    files.add(file);
                }
            }
        }
        // Newest first. The sort is stable, so files with equal times keep the order listFiles
        // gave them.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        adapter.notifyDataSetChanged();
    }

    /**
     * API 30+: the system asks the user and deletes; MainActivity gets the result (code 1002) and
     * posts "deleteVideo" with deletePosition. Files MediaStore does not know (and older systems)
     * are deleted here.
     */
    public void delete(int position) {
        // Rejects a stale or -1 position.
        if (position < 0 || position >= files.size()) {
            return;
        }
        File file = files.get(position);
        // The MediaStore lookup runs only on API 30 and above, where createDeleteRequest exists;
        // otherwise uri stays null.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? mediaUri(file) : null;
        if (uri == null) {
            // On a failed delete the row stays, with no message.
            if (file.delete()) {
                files.remove(position);
                adapter.notifyItemRemoved(position);
            }
            return;
        }
        // Stored statically so MainActivity can post it back once the system reports the result.
        MainActivity.deletePosition = position;
        PendingIntent request = MediaStore.createDeleteRequest(requireContext().getContentResolver(), Collections.singletonList(uri));
        try {
            requireActivity().startIntentSenderForResult(request.getIntentSender(), 1002, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    public Uri mediaUri(File file) {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Finds the video's MediaStore row by its file path in the DATA column and takes the first
        // match. try-with-resources closes the cursor.
        try (Cursor cursor = requireContext().getContentResolver().query(videos, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            return cursor != null && cursor.moveToFirst() ? ContentUris.withAppendedId(videos, cursor.getLong(0)) : null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDataClass event) {
        if ("deleteVideo".equals(event.getForWhich())) {
            int position = event.getPosition();
            if (position >= 0 && position < files.size()) {
                files.remove(position);
                adapter.notifyItemRemoved(position);
            }
        } else if ("unHideVideo".equals(event.getForWhich())) {
            loadFiles();
        }
    }
}
