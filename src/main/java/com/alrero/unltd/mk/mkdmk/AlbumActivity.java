/*
 * Shows the album list screen. onCreate sets the row tap handler and starts LoadAlbumsTask, which
 * fetches and parses the JSON feed on a background thread and hands the Album list to
 * onPostExecute on the main thread. onPostExecute replaces the shared albums field and builds an
 * adapter of names in the same order, so a tapped row's position indexes straight into albums.
 * Each resume checks the active network and shows NoConnectivityDialog when the device is offline.
 */
package com.alrero.unltd.mk.mkdmk;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alrero.unltd.mk.mkdmk.model.Album;
import com.alrero.unltd.mk.mkdmk.model.Image;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Lists the albums of the feed at "albums_url" by name. A tap opens the album in GalleryActivity
 * under the "index" extra.
 */
public class AlbumActivity extends Activity {
    /**
     * Serves as both the intent extra key that carries the tapped Album and the fragment tag of
     * the connectivity dialog.
     */
    private static final String TAG = "index";
    private ListView albumListView;
    /**
     * Stays empty until a load succeeds, so no row exists to tap before then.
     */
    private List<Album> albums = new ArrayList<Album>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_layout);
        albumListView = findViewById(R.id.album_list);
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlbumActivity.this, GalleryActivity.class);
                // The position matches albums because the adapter's names were added in the same
                // order as albums.
                intent.putExtra(TAG, albums.get(position));
                startActivity(intent);
            }
        });
        // Runs on every onCreate, so a recreated activity downloads the feed again.
        new LoadAlbumsTask().execute(getString(R.string.albums_url));
    }

    /**
     * Reads and parses the feed off the main thread; null when either fails.
     */
    private class LoadAlbumsTask extends AsyncTask<String, Void, List<Album>> {

        @Override
        protected List<Album> doInBackground(String... urls) {
            try {
                // Using "\A" (start of input) as the delimiter makes next() return the whole
                // stream as one token. An empty body has no token, so next() throws and the task
                // yields null.
                Scanner scanner = new Scanner(new URL(urls[0]).openStream(), "UTF-8");
                String body = scanner.useDelimiter("\\A").next();
                scanner.close();
                JSONArray feed = new JSONArray(body);
                List<Album> result = new ArrayList<Album>();
                for (int i = 0; i < feed.length(); i++) {
                    JSONObject album = feed.getJSONObject(i);
                    // A missing "images", "image", "link" or "name" key throws, and the catch
                    // below then discards the whole feed rather than skipping that album.
                    JSONArray images = album.getJSONArray("images");
                    List<Image> albumImages = new ArrayList<Image>();
                    for (int j = 0; j < images.length(); j++) {
                        JSONObject image = images.getJSONObject(j);
                        albumImages.add(new Image(image.getString("image"), image.getString("link")));
                    }
                    // optString gives "" when "description" is missing, so an album without one
                    // still loads.
                    result.add(new Album(album.getString("name"), album.optString("description"), albumImages));
                }
                return result;
            } catch (Exception e) {
                Log.v("albums", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Album> result) {
            // On failure, albums stays as it was and no adapter is set, so the list stays empty.
            if (result == null) {
                Toast.makeText(AlbumActivity.this, R.string.albums_load_failed, Toast.LENGTH_LONG).show();
                return;
            }
            albums = result;
            List<String> names = new ArrayList<String>();
            for (Album album : albums) {
                names.add(album.getAlbumName());
            }
            albumListView.setAdapter(new ArrayAdapter<String>(AlbumActivity.this,
                    android.R.layout.simple_list_item_1, names));
        }
    }

    @Override
    protected void onResume() {
        // CHECK CONNECTIVITY, as GalleryActivity does
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the first test
        // of the condition catches.
        NetworkInfo nwInfo = cm.getActiveNetworkInfo();
        if (nwInfo == null || !nwInfo.isAvailable() || !nwInfo.isConnected()) {
            new NoConnectivityDialog().show(getFragmentManager(), TAG);
        }
        super.onResume();
    }
}
