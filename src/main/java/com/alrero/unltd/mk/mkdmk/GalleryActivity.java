/*
 * Shows an album, received as a serializable intent extra, in two pagers that stay on the same
 * page: a main pager of full images and a thumbnail gallery pager. Both pagers get the same list
 * of image URLs and the same display options, so a page index means the same album image in each.
 * onCreate sets up the shared Universal Image Loader singleton and onDestroy stops it. The menu's
 * share and web-page actions both use the first image's link. Each resume checks connectivity and
 * shows a dialog when the device is offline.
 */
package com.alrero.unltd.mk.mkdmk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.alrero.unltd.mk.mkdmk.adapters.ImagePagerAdapter;
import com.alrero.unltd.mk.mkdmk.adapters.ImagePagerGalleryAdapter;
import com.alrero.unltd.mk.mkdmk.listeners.OnGalleryItemSelectedListener;
import com.alrero.unltd.mk.mkdmk.model.Album;
import com.alrero.unltd.mk.mkdmk.model.Image;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity implements OnGalleryItemSelectedListener {
    /**
     * Serves both as the intent extra key the album arrives under and as the fragment tag of the
     * no-connectivity dialog.
     */
    private static final String TAG = "index";
    private HackyViewPager viewPager;
    private ViewPager viewPagerGallery;
    private ImageLoader imageLoader;
    private ImagePagerAdapter mainAdapter;
    private ImagePagerGalleryAdapter galleryAdapter;
    private DisplayImageOptions displayImageOptions;
    private Album passedAlbum;
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_screen_activity_layout);
        getActionBar().setTitle("");
        getActionBar().setHomeButtonEnabled(true);

        // Now we setup the image loading

        this.displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_picture_placeholder)
                .showImageOnFail(R.drawable.empty_picture_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();

        // Decoded images are cached at most 480x800 pixels, one size per URI, in a 2 MiB LRU
        // memory cache (2 * 1024 * 1024 = 2,097,152 bytes), with the disk cache capped at 200 MiB
        // and 200 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .diskCacheSize(200 * 1024 * 1024)
                .diskCacheFileCount(200)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
// Initialize ImageLoader with configuration.
        this.imageLoader = ImageLoader.getInstance();
        // The loader is the library's process-wide singleton, so this activity and
        // PhotoViewActivity initialise and use the same instance.
        this.imageLoader.init(config);

        // The album must be in the intent: it is dereferenced just below with no null check, so a
        // missing extra throws here in onCreate.
        this.passedAlbum = (Album) getIntent().getSerializableExtra(TAG);
        titleTextView = findViewById(R.id.titleTv);

        // Trims, drops a trailing parenthesised group that begins with ФОТО, and trims again; for
        // example "Album (ФОТО 12) " becomes "Album (ФОТО 12)", then "Album ", then "Album".
        titleTextView.setText(passedAlbum.getAlbumName().trim().replaceAll("\\(ФОТО.*\\)$", "").trim());

        this.viewPager = findViewById(R.id.view_pager);
        this.viewPagerGallery = findViewById(R.id.view_pager_gallery);

        // URLs are collected in album order, so page i in both pagers shows album image i.
        List<String> links = new ArrayList<String>();
        for (int i = 0; i < this.passedAlbum.getAlbumImages().size(); i++) {
            links.add(passedAlbum.getAlbumImages().get(i).getImage());
        }
        this.mainAdapter = new ImagePagerAdapter(links, this, this.displayImageOptions, this, this.passedAlbum);
        this.viewPager.setAdapter(this.mainAdapter);

        // Both adapters share one URL list and one set of display options, so their positions line
        // up one to one.
        this.galleryAdapter = new ImagePagerGalleryAdapter(links, this, this.displayImageOptions, this, this);
        this.viewPagerGallery.setAdapter(galleryAdapter);
        // Lets the gallery pager's children draw outside their own bounds.
        viewPagerGallery.setClipChildren(false);

        // Keep the main pager and the thumbnail gallery on the same page
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Smooth-scrolls the thumbnail strip to whichever page the main pager settles on.
                viewPagerGallery.setCurrentItem(position, true);

            }
        });

        this.viewPagerGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The reverse link: settling on a thumbnail page moves the main pager, so the two
                // stay on the same index whichever one the user swipes.
                viewPager.setCurrentItem(position, true);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public Album getPassedAlbum() {
        return passedAlbum;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);

        // The share action sends the first image's link as plain text; get(0) needs at least one
        // image, so an empty album throws here.
        MenuItem item = menu.findItem(R.id.action_share);
        ShareActionProvider shareActionProvider = (ShareActionProvider) item.getActionProvider();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, passedAlbum.getAlbumImages().get(0).getLink());
        shareIntent.setType("text/plain");

        shareActionProvider.setShareIntent(shareIntent);
        return true;
    }

    @Override
    protected void onDestroy() {
        System.gc();
        // Stops the shared loader's work when this screen is destroyed.
        this.imageLoader.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the two handled items as consumed; any other item falls through to the
        // superclass, whose result is returned.
        boolean retVal = true;
        switch (item.getItemId()) {
            case R.id.go_to_web_page:
                goToMKDmkWebArticle();
                break;
            // The action bar home button, enabled in onCreate, simply closes this screen.
            case android.R.id.home: {
                finish();
                break;
            }

            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    private void goToMKDmkWebArticle() {
        // Opens the first image's link in whichever app handles ACTION_VIEW for that URI; like
        // sharing, this needs a non-empty album.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.passedAlbum.getAlbumImages().get(0).getLink()));
        startActivity(intent);
    }

    public void showMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        // CHECK CONNECTIVITY
        if (!this.isOnline()) {
            // Checked on every resume, before the superclass call, so each return to this screen
            // while offline shows the dialog again.
            NoConnectivityDialog dialog = new NoConnectivityDialog();
            dialog.show(getFragmentManager(), TAG);
        }
        super.onResume();
    }

    /**
     * True only when an active network exists and reports itself both available and connected; a
     * null manager or any other exception is logged and yields false.
     */
    public boolean isOnline() {
        boolean connected = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) getBaseContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo nwInfo = cm.getActiveNetworkInfo();
            if (nwInfo != null && nwInfo.isAvailable() && nwInfo.isConnected()) {
                connected = true;

            } else {
                connected = false;
            }
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }

    @Override
    public void onItemSelected(int position) {
        // Moves only the main pager; its page listener then brings the gallery pager to the same
        // position.
        this.viewPager.setCurrentItem(position);
    }
}
