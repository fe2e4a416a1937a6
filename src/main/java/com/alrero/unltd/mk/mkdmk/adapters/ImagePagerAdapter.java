/*
 * Supplies the full-size pages of the gallery pager. instantiateItem inflates one page per
 * position, starts an asynchronous load of that position's link through the shared ImageLoader,
 * and shows a spinner until the load ends. The inflated view itself serves as the page key:
 * destroyItem removes it and isViewFromObject compares by identity. The protected links and
 * options fields are reused by ImagePagerGalleryAdapter, which overrides only page creation.
 */
package com.alrero.unltd.mk.mkdmk.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alrero.unltd.mk.mkdmk.GalleryActivity;
import com.alrero.unltd.mk.mkdmk.PhotoViewActivity;
import com.alrero.unltd.mk.mkdmk.R;
import com.alrero.unltd.mk.mkdmk.model.Album;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-size zoomable pages of the gallery, one per link. A tap on a photo opens it in
 * PhotoViewActivity.
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Page count and the URL of each page both come from this list, so page i shows links.get(i).
     */
    protected final List<String> links;
    protected final DisplayImageOptions options;
    /**
     * Used both to start PhotoViewActivity and to report load failures through showMessage.
     */
    private final GalleryActivity galleryActivity;
    /**
     * May be null when passed from ImagePagerGalleryAdapter. It is read only in the photo tap
     * handler that this class's instantiateItem installs.
     */
    private final Album album;
    private final LayoutInflater inflater;

    public ImagePagerAdapter(List<String> links, Context context, DisplayImageOptions options,
                             GalleryActivity galleryActivity, Album album) {
        this.links = links;
        this.options = options;
        this.galleryActivity = galleryActivity;
        this.album = album;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the pager needs the page added explicitly with addView
        // further down.
        View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
        PhotoView imageView = imageLayout.findViewById(R.id.image_holder);
        final ProgressBar spinner = imageLayout.findViewById(R.id.loading);

        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                Intent intent = new Intent(galleryActivity, PhotoViewActivity.class);
                intent.putExtra("album", album);
                // The pager's position is passed as the starting index, together with the whole
                // album, so the viewer can page through all pictures.
                intent.putExtra("image_index", position);
                intent.putExtra("caption", album.getAlbumDescription());
                galleryActivity.startActivity(intent);
            }
        });

        // The load runs asynchronously, and the listener only toggles this page's spinner. On
        // failure it also shows the image_load_failed text through the activity.
        ImageLoader.getInstance().displayImage(links.get(position), imageView, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        galleryActivity.showMessage(galleryActivity.getString(R.string.image_load_failed));
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                    }
                });

        container.addView(imageLayout);
        // The returned view is the key that the pager later hands to destroyItem and
        // isViewFromObject.
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
