/*
 * Serializable description of one video file: id, full path, name, duration and a dateTaken time,
 * held in public fields. All of them except dateTaken also have a getter and setter. The three
 * constructors take nothing, path and name, or id, path and name, and any field a constructor
 * skips keeps the Java default of 0 or null.
 */
package com.torletor.videodownloader.alldownloader.Model;

import java.io.Serializable;

public class VideoData implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * edits to the class.
     */
    private static final long serialVersionUID = 1797860026700764929L;
    public long dateTaken;
    public int id;
    public String videoFullPath;
    public long videoDuration;
    public String videoName;

    public VideoData() {
    }

    public int getId() {
        return this.id;
    }

    public long getVideoDuration() {
        return this.videoDuration;
    }

    public String getVideoFullPath() {
        return this.videoFullPath;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoFullPath(String videoFullPath) {
        this.videoFullPath = videoFullPath;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public VideoData(String videoFullPath, String videoName) {
        this.videoFullPath = videoFullPath;
        this.videoName = videoName;
    }

    public VideoData(int id, String videoFullPath, String videoName) {
        this.id = id;
        this.videoFullPath = videoFullPath;
        this.videoName = videoName;
    }
}
