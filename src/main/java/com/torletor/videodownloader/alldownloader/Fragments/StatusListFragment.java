/*
 * Shows one two-column grid of WhatsApp statuses, either videos or images as chosen by the "video"
 * argument. items is the one list given to the adapter; reload refills it from
 * MediaStatusHolder.loadStatuses and switches the empty note. Both pages listen on EventBus, and
 * only the image page also registers the local broadcast receiver. Both are undone in
 * onDestroyView.
 */
package com.torletor.videodownloader.alldownloader.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.ImageAdapter;
import com.torletor.videodownloader.alldownloader.MediaStatusHolder;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.RefreshDataClass;
import com.torletor.videodownloader.alldownloader.VideoAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * One page of the status saver: the video statuses (argument "video" true) or the image
 * statuses, or a note that there are none. The page reloads on its refresh events: "wp_video_fragment"
 * and "whatsappVideo" for videos, "wp_img_fragment" and the "TAG_REFRESH_Image" broadcast for images.
 */
public class StatusListFragment extends Fragment {
    /**
     * Read from the arguments in onCreateView; it picks the adapter, the accepted event names and
     * whether the receiver is registered.
     */
    public boolean video;
    /**
     * The same instance is handed to the adapter, so reload clears and refills it in place and
     * never replaces it.
     */
    public final ArrayList<ModelStatus> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView emptyText;

    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    /**
     * The flag goes into the arguments so it survives the system re-creating the fragment.
     */
    public static StatusListFragment newInstance(boolean video) {
        StatusListFragment fragment = new StatusListFragment();
        Bundle args = new Bundle();
        args.putBoolean("video", video);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_list, container, false);
        video = requireArguments().getBoolean("video");
        recyclerView = view.findViewById(R.id.rv_status);
        emptyText = view.findViewById(R.id.txt_empty);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(video ? new VideoAdapter(getContext(), items) : new ImageAdapter(getContext(), items));
        reload();
        EventBus.getDefault().register(this);
        if (!video) {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, new IntentFilter("TAG_REFRESH_Image"));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Does nothing on the videos page, which never registered it
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDataClass event) {
        String forWhich = event.getForWhich();
        // Only this page's event names trigger a reload: the two video names on the video page,
        // "wp_img_fragment" on the image page.
        if (video ? "wp_video_fragment".equals(forWhich) || "whatsappVideo".equals(forWhich) : "wp_img_fragment".equals(forWhich)) {
            reload();
        }
    }

    /**
     * Lists the statuses again and shows the empty note when there are none.
     */
    public void reload() {
        // The contents are replaced whole, so a reload after a save or delete shows the folder as
        // it is now.
        items.clear();
        items.addAll(MediaStatusHolder.loadStatuses(requireContext(), video));
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
