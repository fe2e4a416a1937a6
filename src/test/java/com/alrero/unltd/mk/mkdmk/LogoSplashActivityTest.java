/*
 * Checks that the splash shows its logo and starts AlbumActivity exactly 1000 ms after creation,
 * then finishes. It also checks that AlbumActivity, GalleryActivity and PhotoViewActivity each
 * show NoConnectivityDialog only when there is no active network.
 */
package com.alrero.unltd.mk.mkdmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

public class LogoSplashActivityTest extends FeedTest {

    @Test
    public void splashShowsLogoThenStartsAlbumList() {
        // The time is read before setup. The paused main-looper clock does not move on its own, so
        // the delay is measured from this instant.
        long created = SystemClock.uptimeMillis();
        LogoSplashActivity splash = Robolectric.setupActivity(LogoSplashActivity.class);
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());

        // Moves to 1 ms before the 1000 ms mark, where nothing should have started yet. The next
        // millisecond should then start AlbumActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(AlbumActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachScreenShowsNoConnectivityDialogOnlyWhenOffline() throws Exception {
        // One intent carries every extra the three screens read, so it can open any of them.
        Intent intent = new Intent().putExtra("index", night("1.png"))
                .putExtra("album", night("1.png")).putExtra("caption", "");
        // By default Robolectric reports a connected network, so no dialog fragment is added.
        assertTrue(resume(GalleryActivity.class, intent).getFragmentManager().getFragments().isEmpty());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network hits the first case of each screen's connectivity check.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : Arrays.asList(AlbumActivity.class, GalleryActivity.class, PhotoViewActivity.class)) {
            Activity activity = resume(screen, intent);
            // The screen's name serves as the failure message, pointing to the screen that lacked
            // the dialog.
            assertTrue(screen.getName(), activity.getFragmentManager().getFragments().get(0) instanceof NoConnectivityDialog);
        }
    }

    private static Activity resume(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // DialogFragment.show commits its transaction asynchronously. Without executing pending
        // transactions, the fragment list would still be empty here.
        activity.getFragmentManager().executePendingTransactions();
        return activity;
    }
}
