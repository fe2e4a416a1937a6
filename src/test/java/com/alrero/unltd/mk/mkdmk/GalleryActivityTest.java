/*
 * Opens GalleryActivity with an Album built by FeedTest.night and checks the title, the loading of
 * both pagers, that selecting in either pager moves the other, the failure message, the share
 * intent, the menu items and a photo tap opening the viewer. Each test passes the album under the
 * "index" extra, the same way AlbumActivity does.
 */
package com.alrero.unltd.mk.mkdmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.PopupMenu;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.alrero.unltd.mk.mkdmk.model.Album;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class GalleryActivityTest extends FeedTest {

    private static GalleryActivity open(Album album) {
        return Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("index", album)).setup().get();
    }

    @Test
    public void showsTitleLoadsPicturesAndKeepsPagersTogether() throws Exception {
        GalleryActivity activity = open(night("1.png", "2.png", "3.png"));
        ViewPager main = (ViewPager) activity.findViewById(R.id.view_pager);
        ViewPager gallery = (ViewPager) activity.findViewById(R.id.view_pager_gallery);
        // The test waits until every created page in both pagers shows a picture.
        await(() -> !(sizes(main) + sizes(gallery)).contains("-"));

        // Expects the bare "Night" title even though the album name is " Night (ФОТО 3) ".
        assertEquals("Night", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
        assertEquals(3, main.getAdapter().getCount());
        assertEquals(3, gallery.getAdapter().getCount());
        // At item 0 only the first two of three pages are created, so "30x60" is absent.
        assertEquals("40x30 20x10", sizes(main));
        assertEquals("40x30 20x10", sizes(gallery));

        // Clicking thumbnail 1 goes through OnGalleryItemSelectedListener, which must move both
        // pagers to 1.
        gallery.getChildAt(1).performClick();
        assertEquals(1, main.getCurrentItem());
        assertEquals(1, gallery.getCurrentItem());
        // Each pager is moved directly to show that syncing works in both directions.
        gallery.setCurrentItem(2);
        assertEquals(2, main.getCurrentItem());
        main.setCurrentItem(0);
        assertEquals(0, gallery.getCurrentItem());
    }

    @Test
    public void failedPictureShowsMessage() throws Exception {
        // The server answers 404 for a picture it does not list, so the load fails.
        GalleryActivity activity = open(night("missing.png"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.image_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSharesOpensAndClosesWithFirstLink() throws Exception {
        GalleryActivity activity = open(night("1.png", "2.png"));
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to inflate into.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        // ShareActionProvider keeps its intent in the ActivityChooserModel of its history file,
        // which is read back here. The shared text is the first image's link.
        Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url(NIGHT + "/"), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onOptionsItemSelected(menu.findItem(R.id.go_to_web_page));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(url(NIGHT + "/"), web.getDataString());

        // The home item is expected to finish the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnPhotoOpensViewerAtThatPicture() throws Exception {
        GalleryActivity activity = open(night("1.png", "2.png"));
        View main = activity.findViewById(R.id.view_pager);
        await(() -> !sizes(main).contains("-"));
        // findViewById returns the first image_holder in the tree, which is the page at position
        // 0.
        tap(main.findViewById(R.id.image_holder));

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, ((Album) viewer.getSerializableExtra("album")).getAlbumImages().size());
        // The -1 default makes a missing extra fail rather than pass as 0.
        assertEquals(0, viewer.getIntExtra("image_index", -1));
        assertEquals(CAPTION, viewer.getStringExtra("caption"));
    }
}
