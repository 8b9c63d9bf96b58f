package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Activity.Wp_image_Activity;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The image statuses grid. A tap opens the image viewer at that image; the save button saves it
 * into the download folder (DownloadClickListener action 0).
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    public List<ModelStatus> items;
    public Context context;

    public ImageAdapter(Context context, List<ModelStatus> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.row_status_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ModelStatus status = items.get(position);
        // A quarter of each side is plenty for a grid cell
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        try (InputStream in = context.getContentResolver().openInputStream(status.toUri())) {
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
        } catch (Exception e) {
            holder.imageView.setImageBitmap(null);
        }
        holder.progressBar.setVisibility(View.GONE);
        holder.saveIcon.setVisibility(View.VISIBLE);
        holder.saveIcon.setOnClickListener(v -> {
            holder.saveIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            new DownloadClickListener(this, holder.getBindingAdapterPosition(), holder, 0).onClick(v);
        });
        holder.itemView.setOnClickListener(v -> {
            // The viewer gets its own copy, so a refresh of this page does not change its pages
            MediaStatusHolder.imageStatusList = new ArrayList<>(items);
            context.startActivity(new Intent(context, Wp_image_Activity.class)
                    .putExtra("positionnn", holder.getBindingAdapterPosition())
                    .putExtra("type", "0"));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Below API 30: copies the image at srcPath into destDir; the rows are bound again, which
     * ends their progress.
     */
    public void downloadImage(String srcPath, String destDir) {
        MediaStatusHolder.copyStatus(context, srcPath, destDir, R.string.image_save_successfully, "wp_img_fragment");
        notifyDataSetChanged();
    }
}
