/*
 * Opens PhotoViewActivity with the extras that ImagePagerAdapter's tap handler sends. The tests
 * check the starting index, the plain-text caption, picture loading, how repeated taps change the
 * caption's visibility, and the toast shown when a picture fails to load.
 */
package com.alrero.unltd.mk.mkdmk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alrero.unltd.mk.mkdmk.model.Album;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PhotoViewActivityTest extends FeedTest {

    private static PhotoViewActivity open(Album album, int index) {
        Intent intent = new Intent().putExtra("album", album).putExtra("image_index", index)
                .putExtra("caption", album.getAlbumDescription());
        return Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
    }

    @Test
    public void opensAtIndexWithPlainCaptionAndLoadsPictures() throws Exception {
        PhotoViewActivity activity = open(night("1.png", "2.png", "3.png"), 1);
        // The pager is found under the iv_photo id.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.iv_photo);
        await(() -> !sizes(pager).contains("-"));

        assertEquals(1, pager.getCurrentItem());
        TextView caption = (TextView) activity.findViewById(R.id.image_text);
        // The caption's HTML tags and entity are expected to be dropped, leaving "AB".
        assertEquals("AB", caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());
        // At item 1, the neighbouring pages 0 and 2 are also created, so all three sizes appear in
        // order.
        assertEquals("40x30 20x10 30x60", sizes(pager));
    }

    @Test
    public void tapsOnPhotoHideAndShowCaption() throws Exception {
        PhotoViewActivity activity = open(night("1.png"), 0);
        View pager = activity.findViewById(R.id.iv_photo);
        await(() -> !sizes(pager).contains("-"));
        View caption = activity.findViewById(R.id.image_text);

        // Three taps are expected to step the caption from VISIBLE to INVISIBLE, then back to
        // VISIBLE, then to GONE.
        tap(pager.findViewById(R.id.image_holder));
        assertEquals(View.INVISIBLE, caption.getVisibility());
        tap(pager.findViewById(R.id.image_holder));
        assertEquals(View.VISIBLE, caption.getVisibility());
        tap(pager.findViewById(R.id.image_holder));
        assertEquals(View.GONE, caption.getVisibility());
    }

    @Test
    public void failedPictureShowsReason() throws Exception {
        open(night("missing.png"), 0);
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        // Unlike GalleryActivity, this screen is expected to toast the failure reason's own text
        // rather than the image_load_failed string.
        assertEquals("Input/Output error", ShadowToast.getTextOfLatestToast());
    }
}
