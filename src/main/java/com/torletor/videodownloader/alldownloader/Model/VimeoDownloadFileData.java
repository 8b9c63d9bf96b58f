/*
 * Pairs a file name with a list of VimeoDownloadFileSubData entries, both fixed by the
 * constructor. The getter returns the very list reference that was passed in, so changes made
 * through either reference are shared.
 */
package com.torletor.videodownloader.alldownloader.Model;

import java.util.ArrayList;

public class VimeoDownloadFileData {
    private String fileanme;
    private ArrayList<VimeoDownloadFileSubData> vimeoDownloadFileSubDataList;

    public VimeoDownloadFileData(String fileanme, ArrayList<VimeoDownloadFileSubData> vimeoDownloadFileSubDataList) {
        this.fileanme = fileanme;
        this.vimeoDownloadFileSubDataList = vimeoDownloadFileSubDataList;
    }

    public String getFileanme() {
        return this.fileanme;
    }

    public ArrayList<VimeoDownloadFileSubData> getVimeoDownloadFileSubDataList() {
        return this.vimeoDownloadFileSubDataList;
    }
}
