/*
 * Supplies the image viewer's pager with one ImageView per status, made when the pager asks for a
 * page and removed when it drops it. The view itself is the key the pager matches against its
 * page. The list is kept as passed in, not copied, so callers call refresh after they change it.
 */
package com.torletor.videodownloader.alldownloader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.torletor.videodownloader.alldownloader.Activity.Wp_image_Activity;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;

import java.util.List;

/**
 * The image viewer's pages: each status image at full size.
 */
public class ImagePagerAdapter extends PagerAdapter {
    public final Wp_image_Activity activity;
    public final List<ModelStatus> items;

    public ImagePagerAdapter(Wp_image_Activity activity, List<ModelStatus> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        // toUri makes a file Uri from a path starting with "/" and parses anything else, so
        // content URIs and plain file paths both load.
        imageView.setImageURI(items.get(position).toUri());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check is all this needs.
        return view == object;
    }

    /**
     * Shows the pages again after the list or a file changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
