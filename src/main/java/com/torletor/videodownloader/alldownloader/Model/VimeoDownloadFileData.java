package com.torletor.videodownloader.alldownloader.Model;

import java.util.ArrayList;

public class VimeoDownloadFileData {
    private String fileName;
    private ArrayList<VimeoDownloadFileSubData> vimeoDownloadFileSubDataList;

    /**
     * Stores the given list itself, so later changes by the caller show up through the getter.
     */
    public VimeoDownloadFileData(String fileName, ArrayList<VimeoDownloadFileSubData> vimeoDownloadFileSubDataList) {
        this.fileName = fileName;
        this.vimeoDownloadFileSubDataList = vimeoDownloadFileSubDataList;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<VimeoDownloadFileSubData> getVimeoDownloadFileSubDataList() {
        return this.vimeoDownloadFileSubDataList;
    }
}
