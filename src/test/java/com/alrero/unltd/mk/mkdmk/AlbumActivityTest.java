/*
 * Drives AlbumActivity against the local feed that FeedTest serves. One test checks that the
 * listed names come in feed order and that a row tap hands the right Album to GalleryActivity. The
 * other shuts the server down first to check the failure path.
 */
package com.alrero.unltd.mk.mkdmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alrero.unltd.mk.mkdmk.model.Album;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AlbumActivityTest extends FeedTest {

    @Test
    public void listsFeedAlbumsAndOpensTappedOneInGallery() throws Exception {
        AlbumActivity activity = Robolectric.setupActivity(AlbumActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.album_list);
        // The adapter appears only once onPostExecute has run on the main looper, which await
        // keeps idling.
        await(() -> list.getAdapter() != null);
        ListAdapter names = list.getAdapter();
        // The two albums are the Day and Night folders, and "Day" sorts before the Night name.
        assertEquals(2, names.getCount());
        assertEquals("Day", names.getItem(0));
        assertEquals(NIGHT, names.getItem(1));

        // Position 1 selects albums.get(1), which is the Night album.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        Album album = (Album) started.getSerializableExtra("index");
        assertEquals(NIGHT, album.getAlbumName());
        assertEquals(CAPTION, album.getAlbumDescription());
        assertEquals(3, album.getAlbumImages().size());
        assertEquals(url(NIGHT + "/3.png"), album.getAlbumImages().get(2).getImage());
        // Every image of an album shares the album page URL, which ends in "/", as its link.
        assertEquals(url(NIGHT + "/"), album.getAlbumImages().get(2).getLink());
    }

    @Test
    public void failedLoadShowsToastAndLeavesListEmpty() throws Exception {
        // With nothing listening on the port, openStream throws, so doInBackground returns null
        // and no adapter is ever set.
        server.stop(0);
        AlbumActivity activity = Robolectric.setupActivity(AlbumActivity.class);
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.albums_load_failed), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) activity.findViewById(R.id.album_list)).getAdapter());
    }
}
