/*
 * Builds the thumbnail pager of the gallery. It reuses the parent's links, options, destroyItem
 * and isViewFromObject, and replaces page creation with a bare ImageView per link. A click on a
 * thumbnail reports its position to the listener, and keeping the two pagers in step is left to
 * that listener.
 */
package com.alrero.unltd.mk.mkdmk.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrero.unltd.mk.mkdmk.GalleryActivity;
import com.alrero.unltd.mk.mkdmk.listeners.OnGalleryItemSelectedListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Thumbnail strip of the gallery over the same links as its full-size pages. A click on a
 * thumbnail tells the listener.
 */
public class ImagePagerGalleryAdapter extends ImagePagerAdapter {
    private final OnGalleryItemSelectedListener listener;

    public ImagePagerGalleryAdapter(List<String> links, Context context, DisplayImageOptions options,
                                    GalleryActivity galleryActivity, OnGalleryItemSelectedListener listener) {
        // The album is null because the overriding instantiateItem never installs the photo tap
        // handler that reads it.
        super(links, context, options, galleryActivity, null);
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The thumbnail is a bare ImageView with no image_holder child, so FeedTest.sizes reads
        // the drawable from the page itself.
        ImageView thumbnail = new ImageView(container.getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(position);
            }
        });
        // No loading listener is passed, so a failed thumbnail shows no message and there is no
        // spinner to hide.
        ImageLoader.getInstance().displayImage(links.get(position), thumbnail, options);
        container.addView(thumbnail);
        return thumbnail;
    }
}
