/*
 * Main screen, with a category list and ContentGridFragment's grid, which every category choice
 * refills through setImages. Each category gets its paths from a different source: bundled GIFs
 * come from assets, favorites and recent come from newline-joined strings in the default
 * SharedPreferences, and purchases come from the store packs that PaidProductPref marks as owned.
 * The grid's cells call addFavorite, removeFavorite and addRecent, which save at once, so a newly
 * started activity sees the same lists. doGiphySearch puts search results into the grid from a
 * background thread without changing option, which lets undoGiphySearch return to the earlier
 * category.
 */
package com.talmelin.giftext.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talmelin.giftext.Common;
import com.talmelin.giftext.PaidProductPref;
import com.talmelin.giftext.PaymentActivity;
import com.talmelin.giftext.R;
import com.talmelin.giftext.StoreMainActivity;

import org.json.JSONArray;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The category list beside ContentGridFragment's grid. Favorites and recent GIFs are kept in the
 * default SharedPreferences, as PaidProductPref keeps purchases.
 */
public class MainActivity extends FragmentActivity {

    /** The address of the GIF search API, a setting in the default SharedPreferences. */
    public static final String GIPHY_API_PREF = "giphy_api";
    /**
     * Used when the preference holds no address.
     */
    static final String GIPHY_API = "https://api.giphy.com";

    static final String GIFS_FOLDER = "gifs";
    private static final String FAVORITES = "favorites";
    private static final String RECENT = "recent";

    // The categories of R.array.categories, in its order.
    private static final int[] OPTIONS = { Common.option_ALLGIFS, Common.option_FAVORITES, Common.option_RECENT,
            Common.option_PURCHASES, Common.option_MY_UPLOAD, Common.option_HELP };

    /**
     * Loaded once in onCreate and written back in full after every change.
     */
    public ArrayList<String> favoritesGifts;
    ArrayList<String> recentGifts;
    ContentGridFragment contentGridFragment;
    private SharedPreferences prefs;
    /**
     * Holds the category chosen last; a search leaves it unchanged.
     */
    private int option = Common.option_ALLGIFS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        favoritesGifts = load(FAVORITES);
        recentGifts = load(RECENT);

        ListView categories = (ListView) findViewById(R.id.lv_categories);
        categories.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.categories)));
        categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes OPTIONS, so the categories array and OPTIONS must keep
                // the same length and order.
                showCategory(OPTIONS[position]);
            }
        });

        // The fragment builds its adapter on its list in onActivityCreated, so the list is given first.
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager has already restored the fragment, so
        // no second one is added.
        contentGridFragment = (ContentGridFragment) fm.findFragmentById(R.id.fl_content);
        if (contentGridFragment == null) {
            contentGridFragment = new ContentGridFragment();
            fm.beginTransaction().add(R.id.fl_content, contentGridFragment).commit();
        }
        contentGridFragment.setImages(getImages(option), "", option);
    }

    void showCategory(int option) {
        this.option = option;
        contentGridFragment.setImages(getImages(option), "", option);
    }

    private ArrayList<String> getImages(int option) {
        ArrayList<String> paths = new ArrayList<String>();
        // MY_UPLOAD, HELP and any other option match none of the branches and get an empty list.
        if (option == Common.option_ALLGIFS) {
            paths.addAll(listAssets(GIFS_FOLDER));
        } else if (option == Common.option_FAVORITES) {
            // Copying into a new list means later changes to favorites do not alter the list the
            // grid already holds.
            paths.addAll(favoritesGifts);
        } else if (option == Common.option_RECENT) {
            paths.addAll(recentGifts);
        } else if (option == Common.option_PURCHASES) {
            PaidProductPref paidProduct = new PaidProductPref(this);
            try {
                for (String pack : StoreMainActivity.getPackFolders(this)) {
                    // getPackSku on "packs/rave_cats" takes "rave_cats", and each owned pack adds
                    // every file in its folder.
                    if (PaymentActivity.getSKUBuyed(paidProduct, StoreMainActivity.getPackSku(pack))) {
                        paths.addAll(listAssets(pack));
                    }
                }
            } catch (IOException e) {
                Log.e("giftext", "Cannot list the packs", e);
            }
        }
        return paths;
    }

    /** The paths of the files in an assets folder, as ContentGridAdapter loads them. */
    private ArrayList<String> listAssets(String folder) {
        ArrayList<String> paths = new ArrayList<String>();
        try {
            for (String name : getAssets().list(folder)) {
                paths.add(folder + "/" + name);
            }
        } catch (IOException e) {
            // A folder that cannot be listed gives no paths, and the category still opens.
            Log.e("giftext", "Cannot list assets in " + folder, e);
        }
        return paths;
    }

    public void addFavorite(String imagePath) {
        // There is no duplicate check here, and removeFavorite drops only the first matching
        // entry.
        favoritesGifts.add(imagePath);
        save(FAVORITES, favoritesGifts);
    }

    public void removeFavorite(String imagePath) {
        favoritesGifts.remove(imagePath);
        save(FAVORITES, favoritesGifts);
    }

    /** Newest first, each GIF once. */
    public void addRecent(String imagePath) {
        recentGifts.remove(imagePath);
        // Picking cat_green, then dog_blue, then cat_green again leaves [cat_green, dog_blue]; the
        // list has no length limit.
        recentGifts.add(0, imagePath);
        save(RECENT, recentGifts);
    }

    private ArrayList<String> load(String key) {
        // A missing key gives an empty string, which split turns into an empty list; a path must
        // not contain a newline, because that is the separator.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(prefs.getString(key, ""), "\n")));
    }

    private void save(String key, ArrayList<String> paths) {
        // commit writes synchronously, so an activity started right afterwards reads the change.
        prefs.edit().putString(key, TextUtils.join("\n", paths)).commit();
    }

    /** Shows the GIFs that the GIF search API finds for s, with imageView. */
    public void doGiphySearch(final String s) {
        // The request runs off the main thread because Android forbids network calls there, and
        // the results return through runOnUiThread because views may only be touched on that
        // thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The query is URL-encoded so that spaces and symbols in s stay inside one
                    // parameter.
                    URL url = new URL(prefs.getString(GIPHY_API_PREF, GIPHY_API) + "/v1/gifs/search?api_key="
                            + Common.idGiphy + "&q=" + URLEncoder.encode(s, "UTF-8"));
                    JSONArray data = new org.json.JSONObject(Common.convertStreamToString(url.openStream()))
                            .getJSONArray("data");
                    final ArrayList<String> urls = new ArrayList<String>();
                    for (int i = 0; i < data.length(); i++) {
                        // Each result's images.original.url becomes one path in the grid.
                        urls.add(data.getJSONObject(i).getJSONObject("images").getJSONObject("original").getString("url"));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            contentGridFragment.setImages(urls, "", Common.option_SEARCH);
                            findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from the network to the JSON, leaves the grid as it was.
                    Log.e("giftext", "GIF search for " + s + " failed", e);
                }
            }
        }.start();
    }

    /** Shows again the category shown before the search. */
    public void undoGiphySearch() {
        // option still holds the category that was shown before the search.
        showCategory(option);
    }
}
