/*
 * Full-screen pager of an album's images, opened with an album, a start index and an HTML caption
 * in its intent. onCreate cleans the caption and builds the image options and loader
 * configuration. Each page the inner adapter creates initialises the shared loader with that
 * configuration, loads its image into a zoomable PhotoView with its own spinner, and wires a tap
 * to fade the caption. Every page writes the same caption into one TextView of the activity
 * layout, and the fade state lives in one field shared by all pages. Each resume checks
 * connectivity and shows a dialog when offline.
 */
package com.alrero.unltd.mk.mkdmk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrero.unltd.mk.mkdmk.model.Album;
import com.alrero.unltd.mk.mkdmk.model.Image;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PhotoViewActivity extends Activity {
	private Album album;
	/**
	 * Page to open first, taken from the image_index extra with 0 as the default.
	 */
	private int current_index;
	private String receivedCaption;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	private ProgressBar progressBar;
	private DisplayImageOptions options;
	/**
	 * Overwritten by each page the adapter creates, so it refers to the latest page's attacher.
	 */
	private PhotoViewAttacher mAttacher;
	private static final String IMAGE = "image";
	private static final String CAPTION = "caption";
	private TextView descripionTextView;
	/**
	 * Starts INVISIBLE, so the first tap fades the caption out and hides it, the second fades it
	 * in and leaves it VISIBLE, the third fades it out to GONE, and later taps keep alternating
	 * between those last two.
	 */
	private int descriptionVisibility = View.INVISIBLE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_view_layout);
		Intent recievedIntent = this.getIntent();
		// The album is required: the adapter's page count and every page read it without a null
		// check.
		this.album = (Album) recievedIntent.getSerializableExtra("album");
		this.current_index = recievedIntent.getIntExtra("image_index", 0);
		// A missing "caption" extra leaves null, and the strip below throws. The &nbsp; entity is
		// removed without a space, so "<p>A&nbsp;B</p>" becomes "AB".
		this.receivedCaption = recievedIntent.getStringExtra("caption");
		// Strip HTML tags and non-breaking space entities from the caption
		this.receivedCaption = this.receivedCaption.replaceAll("<[^>]*>", "")
				.replaceAll("&nbsp;", "");
		// Spinner from the activity layout; each page shows its own spinner from the page layout
		// instead.
		progressBar = findViewById(R.id.loading);
		
		 // Images fall back to the placeholder when the URI is empty or loading fails, are cached
		 // in memory and on disk, and post their display work through a Handler made here on the
		 // main thread.
		 options = new DisplayImageOptions.Builder()
           .showImageForEmptyUri(R.drawable.empty_picture_placeholder)
           .showImageOnFail(R.drawable.empty_picture_placeholder)
           .cacheInMemory(true)
           .cacheOnDisk(true)
           .imageScaleType(ImageScaleType.EXACTLY)
           .displayer(new SimpleBitmapDisplayer())
           .handler(new Handler())
           .build();
		 // Built here but applied only when the adapter creates a page; the limits match
		 // GalleryActivity's, with a 2 MiB memory cache and a 200 MiB, 200-file disk cache.
		 config = new ImageLoaderConfiguration.Builder(this)
	        .memoryCacheExtraOptions(480, 800)
	        .diskCacheExtraOptions(480, 800, null)
	        .denyCacheImageMultipleSizesInMemory()
	        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
	        .diskCacheSize(200 * 1024 * 1024)
	        .diskCacheFileCount(200)
	        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	        .writeDebugLogs()
	        .build();
		// The start index is set after the adapter, so it is measured against the album's size;
		// ViewPager clamps an out-of-range index into 0..count-1.
		ViewPager pager = findViewById(R.id.iv_photo);
		// The application context serves only to get the layout inflater.
		pager.setAdapter(new ImageAdapter(getApplicationContext()));
		pager.setCurrentItem(this.current_index);

	}

	@Override
    public void onDestroy() {
		super.onDestroy();
	}
	
	private class ImageAdapter extends PagerAdapter {
		Context context;

		private LayoutInflater inflater;

		 public ImageAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// One page per album image, with the count read from the album on each call.
			return PhotoViewActivity.this.album.getAlbumImages().size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page's key object is its root view (see instantiateItem), so removing that view
			// tears the page down.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Not attached yet; the view is added to the container only after its image load and
			// caption are set up.
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					container, false);
			assert imageLayout != null;
			Image currentItem = PhotoViewActivity.this.album.getAlbumImages().get(
					position);
			
			// Runs for every page created, always with the configuration built in onCreate, so the
			// singleton is set up before the displayImage call below.
			PhotoViewActivity.this.imageLoader = ImageLoader.getInstance();
			PhotoViewActivity.this.imageLoader.init(PhotoViewActivity.this.config);
			PhotoView imageView = imageLayout
					.findViewById(R.id.image_holder);
			PhotoViewActivity.this.mAttacher = new PhotoViewAttacher(imageView);
			
			// Tapping the photo fades the caption in or out
			PhotoViewActivity.this.mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// Stops a fade still running on the caption before the new one starts.
					PhotoViewActivity.this.descripionTextView.clearAnimation();
					Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				    fadeIn.setInterpolator(new DecelerateInterpolator());
				    fadeIn.setDuration(300);
				    
				    Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
				    fadeOut.setInterpolator(new AccelerateInterpolator());
				    fadeOut.setDuration(300);

				    // false keeps each child animation's own interpolator instead of a shared one.
				    AnimationSet animation = new AnimationSet(false);
				    // The caption shows while this tap's fade runs; descriptionVisibility is applied
				    // at its end, then flipped. VISIBLE plays fadeIn and becomes GONE; any other
				    // value plays fadeOut and becomes VISIBLE.
				    if (descriptionVisibility == View.VISIBLE) {
					    Log.d("V","fadeIn()");
				    	animation.addAnimation(fadeIn);
				    } else {
					    Log.d("V","fadeOut()");
				    	animation.addAnimation(fadeOut);
				    }
					animation.setAnimationListener(new Animation.AnimationListener(){

						@Override
						public void onAnimationEnd(Animation animation) {
						    Log.d("V","animationEnd()");
							PhotoViewActivity.this.descripionTextView.setVisibility(descriptionVisibility);
							if (descriptionVisibility == View.VISIBLE)
								descriptionVisibility = View.GONE;
							else
								descriptionVisibility = View.VISIBLE;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						    Log.d("V","animationRepeat()");
						}

						@Override
						public void onAnimationStart(Animation animation) {
						    Log.d("V","animationStart()");
						    descripionTextView.setVisibility(View.VISIBLE);
						}});
					PhotoViewActivity.this.descripionTextView.startAnimation(animation);
				}
			});
			// The page's own spinner, shown from the start of the load until the image completes
			// or fails.
			final ProgressBar spinner = imageLayout
					.findViewById(R.id.loading);
			PhotoViewActivity.this.imageLoader.displayImage(currentItem.getImage(), imageView,
					PhotoViewActivity.this.options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Maps the library's failure type to a short toast text before the
							// spinner is hidden.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
							}
							Toast.makeText(PhotoViewActivity.this, message, Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			// Looked up in the activity layout rather than the page, so every page points the
			// shared field at one caption view and sets the same cleaned caption text.
			PhotoViewActivity.this.descripionTextView = findViewById(R.id.image_text);
			PhotoViewActivity.this.descripionTextView.setText(PhotoViewActivity.this.receivedCaption);
			// The root view is both added to the container and returned as the page's key,
			// matching isViewFromObject and destroyItem.
			container.addView(imageLayout);

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is saved, and restoreState ignores what it is given, so pages are rebuilt
		 * from the album each time.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Same check as GalleryActivity: true only for an active network that is available and
	 * connected; any exception, such as one from a null manager, is logged and returns false.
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
	protected void onResume() {
		// CHECK CONNECTIVITY
		if (!isOnline()) {
			NoConnectivityDialog dialog = new NoConnectivityDialog();
			// The dialog's fragment tag is this class's simple name.
			dialog.show(getFragmentManager(), this.getClass().getSimpleName());
		}
		super.onResume();
	}
}
