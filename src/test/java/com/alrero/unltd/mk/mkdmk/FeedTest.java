/*
 * Gives each test a fresh temporary folder holding a Night album of three pictures with a
 * description and a Day album of one picture. It serves that folder through AlbumFeedServer on
 * port 8080 and stops the server after the test. Helpers build the Album and URLs that the feed
 * should yield, poll the main looper until a condition holds, read the picture sizes shown in a
 * pager's pages, and simulate a tap. The pictures have distinct sizes, so sizes() shows which
 * picture each page holds.
 */
package com.alrero.unltd.mk.mkdmk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrero.unltd.mk.mkdmk.model.Album;
import com.alrero.unltd.mk.mkdmk.model.Image;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Serves two albums through stubs/AlbumFeedServer on the port of albums_url during each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTest {
    /**
     * The name has a space, parentheses and non-ASCII letters, so URLs must percent-encode it.
     */
    static final String NIGHT = "Night (ФОТО 3)";
    static final String CAPTION = "<p>A&nbsp;B</p>";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared with subclasses so a test can stop the server early.
     */
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        File night = new File(folder.getRoot(), NIGHT);
        night.mkdirs();
        // The sizes 40x30, 20x10 and 30x60 differ, so each picture can be told apart by its
        // drawable's size.
        picture(new File(night, "1.png"), 40, 30);
        picture(new File(night, "2.png"), 20, 10);
        picture(new File(night, "3.png"), 30, 60);
        Files.write(new File(night, "description.html").toPath(), CAPTION.getBytes(StandardCharsets.UTF_8));
        // Day has no description.html, so its description is empty.
        picture(new File(folder.newFolder("Day"), "1.png"), 10, 10);
        // AlbumFeedServer is in the default package, which a named package cannot import, so
        // start(File, int) is looked up and invoked by reflection.
        server = (HttpServer) Class.forName("AlbumFeedServer").getMethod("start", File.class, int.class)
                .invoke(null, folder.getRoot(), 8080);
    }

    @After
    public void stopServer() {
        // Stopping releases port 8080 so the next test can bind it again.
        server.stop(0);
    }

    private static void picture(File file, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /**
     * Each picture's link is the album page URL, as in the feed. The name is padded with one space
     * on each side.
     */
    static Album night(String... files) throws Exception {
        List<Image> images = new ArrayList<Image>();
        for (String file : files) {
            images.add(new Image(url(NIGHT + "/" + file), url(NIGHT + "/")));
        }
        return new Album(" " + NIGHT + " ", CAPTION, images);
    }

    static String url(String path) throws Exception {
        // The multi-argument URI constructor quotes illegal characters, and toASCIIString also
        // escapes non-ASCII ones. For example, the space in the Night name becomes %20.
        return new URI("http", null, "localhost", 8080, "/" + path, null, null).toASCIIString();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 400 times, 25 ms apart, so about 10 seconds. On timeout it returns quietly
        // and leaves the assertions to fail. Idling the main looper runs posted work such as
        // onPostExecute and image display.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The sizes of the pictures shown in a pager's pages, in child order; "-" for none yet. */
    static String sizes(View pager) {
        StringBuilder sizes = new StringBuilder();
        // Only pages the pager has created are children, listed in creation order. At item 0 with
        // three pictures, only pages 0 and 1 exist, giving "40x30 20x10".
        for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
            View page = ((ViewGroup) pager).getChildAt(i);
            View image = page.findViewById(R.id.image_holder);
            // Full-size pages hold their PhotoView under image_holder. A thumbnail page has no
            // such child and is itself the ImageView.
            Drawable drawable = ((ImageView) (image == null ? page : image)).getDrawable();
            sizes.append(drawable == null ? " -" : " " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight());
        }
        // Each entry starts with a space, so trim removes only the leading one.
        return sizes.toString().trim();
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events sit at the view's centre with one timestamp, forming a tap with no
            // movement.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        // Advances the paused main-looper clock 400 ms so tap callbacks that are posted with a
        // delay get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
