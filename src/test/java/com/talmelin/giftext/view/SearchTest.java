/*
 * Exercises GIF search in MainActivity against a local GifSearchServer that serves the app's
 * bundled GIFs. Before each test, the server's address is stored under
 * MainActivity.GIPHY_API_PREF, and after each test the server is stopped. The first test searches,
 * picks a result, types a query that must leave the grid alone, clears the search back to the
 * category, then searches with the server down. The second test checks that a GIF which cannot be
 * fetched is neither copied to the clipboard nor kept among recent gifts.
 */
package com.talmelin.giftext.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SearchView;

import com.talmelin.giftext.GifTranscoder;
import com.talmelin.giftext.R;
import com.talmelin.giftext.stub.GifSearchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private GifSearchServer server;

    @Before
    public void startStandIn() throws Exception {
        // The relative path resolves against the working directory, so tests must run from the
        // module root for the server to find the GIFs.
        server = new GifSearchServer(new File("src/main/assets/gifs"));
        // commit() writes synchronously, so the address is already stored when a test builds
        // MainActivity and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MainActivity.GIPHY_API_PREF, server.getAddress()).commit();
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    @Test
    public void searchShowsFoundGifsAndClearingRestoresCategory() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Category 1 is expected to show just this favorite once the search is cleared, as
        // asserted at the end.
        activity.addFavorite("gifs/dog_blue.gif");
        Grid.category(activity, 1);
        SearchView search = (SearchView) activity.findViewById(R.id.searchView2);

        search.setQuery("Cat", false);
        // Bundled GIFs are asset paths like "gifs/dog_blue.gif", while search results are server
        // URLs, so an entry starting with "http" means results have arrived.
        Grid.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.contentGridFragment.images.get(0).startsWith("http");
            }
        });
        ArrayList<String> found = new ArrayList<String>(activity.contentGridFragment.images);
        // File.list gives names in no fixed order, and the server lists matches in that order, so
        // results are sorted before comparing.
        Collections.sort(found);
        // "Cat" is lowercased to "cat" by the server, which matches cat_green.gif and cat_red.gif
        // but no dog file.
        assertEquals(Arrays.asList(server.getAddress() + "/gifs/cat_green.gif", server.getAddress() + "/gifs/cat_red.gif"), found);
        // imageView is VISIBLE while search results are shown and GONE again once the query is
        // cleared.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView).getVisibility());

        Grid.pick(activity, 0);
        PickShareTest.assertWatermarked(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "giftext.gif").toPath()));

        ArrayList<String> shown = new ArrayList<String>(activity.contentGridFragment.images);
        // "do" would match dog_blue.gif on the server, yet the grid must still hold the cat
        // results after the wait.
        search.setQuery("do", false);
        Thread.sleep(300);
        Grid.idle();
        assertEquals(shown, activity.contentGridFragment.images);

        search.setQuery("", false);
        // Clearing the query must hide imageView and put the category's favorite back at once,
        // with no wait.
        assertEquals(View.GONE, activity.findViewById(R.id.imageView).getVisibility());
        assertEquals(Arrays.asList("gifs/dog_blue.gif"), activity.contentGridFragment.images);

        // With the server stopped, the "dog" search fails, and the test waits for the failure to
        // be logged under the tag "giftext".
        server.stop();
        search.setQuery("dog", false);
        Grid.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("giftext")) {
                    if (item.msg.equals("GIF search for dog failed")) return true;
                }
                return false;
            }
        });
        Grid.idle();
        // A failed search must leave the category's favorite in the grid.
        assertEquals(Arrays.asList("gifs/dog_blue.gif"), activity.contentGridFragment.images);
    }

    @Test
    public void failedFetchIsNotCopiedOrKept() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // none.gif is not in the folder, so the server answers 404 and no image is returned.
        assertNull(ContentGridAdapter.getImageAndWatermark(server.getAddress() + "/gifs/none.gif", activity, new GifTranscoder(), null));

        ((SearchView) activity.findViewById(R.id.searchView2)).setQuery("red", false);
        Grid.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.contentGridFragment.images.get(0).startsWith("http");
            }
        });
        // The server is stopped only after results are listed, so the tap's fetch of the first
        // result fails.
        server.stop();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is emptied first, so hasPrimaryClip() being false proves the failed tap
        // copied nothing.
        clipboard.clearPrimaryClip();
        Grid.tap(activity, R.id.gv_images, 0);
        final View cell = Grid.cell(activity, R.id.gv_images, 0);
        // A hidden progress bar on the tapped cell marks the end of its fetch attempt.
        Grid.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cell.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE;
            }
        });
        Grid.idle();
        assertFalse(clipboard.hasPrimaryClip());
        assertTrue(activity.recentGifts.isEmpty());
        // rl_green must stay GONE on the cell when the fetch fails.
        assertEquals(View.GONE, cell.findViewById(R.id.rl_green).getVisibility());
    }
}
