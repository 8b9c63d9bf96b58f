/*
 * Fetches the status-video list off the main thread and shows it. onCreate checks the network and
 * sets a loading message, then a background thread fetches the JSON with OkHttp and parses it with
 * Gson. show then runs back on the UI thread. The views are touched only on the UI thread.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.VideoDownloader;
import com.torletor.videodownloader.alldownloader.retrifit.VideoList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The status-video list: fetches it from AppConfig.videoStatusUrl and shows each video's title with
 * a download button. Offline, or when the server fails, it says so instead.
 */
public class Video_Status_Activity extends BaseActivity {
    public RecyclerView list;
    public TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_status);
        list = findViewById(R.id.rv_status);
        message = findViewById(R.id.txt_status_message);
        list.setLayoutManager(new LinearLayoutManager(this));
        // When offline the fetch is skipped, so no adapter is set and the list stays blank.
        if (!AppConfig.isOnline(this)) {
            message.setText(R.string.please_check_your_internet_connection);
            return;
        }
        message.setText(R.string.loading_videos);
        new Thread(() -> {
            VideoList videos = null;
            Request request = new Request.Builder().url(AppConfig.videoStatusUrl).build();
            // try-with-resources closes the response and its body on every path.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (response.isSuccessful()) {
                    videos = new Gson().fromJson(response.body().string(), VideoList.class);
                    // Video URLs may be given relative to the list's URL.
                    for (VideoList.Videodata_model video : videos.data) {
                        video.video = HttpUrl.get(AppConfig.videoStatusUrl).resolve(video.video).toString();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a parse error or a null data list in the loop, drops
                // partial results.
                videos = null;
            }
            // Copied into a final local so the UI lambda can capture it.
            VideoList result = videos;
            runOnUiThread(() -> show(result));
        }).start();
    }

    private void show(VideoList videos) {
        // A non-successful response, a caught exception and an empty list all end here.
        if (videos == null || videos.data == null || videos.data.isEmpty()) {
            message.setText(R.string.video_status_unavailable);
            return;
        }
        message.setVisibility(View.GONE);
        list.setAdapter(new VideoDownloader(this, videos.data));
    }
}
