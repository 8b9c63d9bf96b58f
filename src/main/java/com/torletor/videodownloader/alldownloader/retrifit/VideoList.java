package com.torletor.videodownloader.alldownloader.retrifit;

import java.util.List;

/**
 * The status-video list as the server sends it: {"data": [{"title": .., "video": ..}, ..]}.
 */
public class VideoList {
    public List<Videodata_model> data;

    /**
     * One status video: its title and the URL of its video file.
     */
    public static class Videodata_model {
        public String video;
        public String title;
    }
}
