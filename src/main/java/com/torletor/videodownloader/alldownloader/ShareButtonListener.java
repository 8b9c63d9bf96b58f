package com.torletor.videodownloader.alldownloader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.torletor.videodownloader.alldownloader.Activity.ExoPlayerActivity;

import java.io.File;

/**
 * The player's share buttons: tag 0 offers the playing video to any app, tag 1 only to WhatsApp.
 * The file goes out as a FileProvider content URI with read permission.
 */
public final class ShareButtonListener implements View.OnClickListener {
    public final ExoPlayerActivity owner;
    public final int tag;

    public ShareButtonListener(ExoPlayerActivity owner, int tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        Uri uri = FileProvider.getUriForFile(owner, owner.getPackageName() + ".provider", new File(owner.videoPath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (tag == 1) {
            share.setPackage("com.whatsapp");
        }
        owner.startActivity(Intent.createChooser(share, "Share Video"));
    }
}
