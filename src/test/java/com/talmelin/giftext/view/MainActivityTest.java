/*
 * Starts MainActivity under Robolectric and checks each category against the bundled assets: all
 * GIFs, favorites and recent across restarts, owned packs, and the panels and social button that
 * some categories show. Each start builds a fresh activity that reads the preferences saved by the
 * one before, so persistence is tested by restarting within a single test.
 */
package com.talmelin.giftext.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.talmelin.giftext.PaidProductPref;
import com.talmelin.giftext.R;
import com.talmelin.giftext.StoreMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Positions in the category list, in the same order as MainActivity's OPTIONS.
     */
    private static final int ALL = 0, FAVORITES = 1, RECENT = 2, PURCHASES = 3, MY_UPLOAD = 4, HELP = 5;

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void allGifsShowsEveryBundledGif() throws Exception {
        MainActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.gv_images);
        // The three bundled GIFs, in the order the assets folder lists them.
        assertEquals(Arrays.asList("gifs/cat_green.gif", "gifs/cat_red.gif", "gifs/dog_blue.gif"),
                activity.contentGridFragment.images);
        assertEquals(3, grid.getAdapter().getCount());
        // All three cells are laid out at once, so cell can reach any of them.
        assertEquals(3, ((GridView) Grid.cell(activity, R.id.gv_images, 0).getParent()).getChildCount());
    }

    @Test
    public void favoriteButtonTogglesAndFavoritesAreKept() throws Exception {
        MainActivity activity = start();
        // Cell 2 holds dog_blue.gif.
        View favorite = Grid.cell(activity, R.id.gv_images, 2).findViewById(R.id.btn_favorites);
        Drawable.ConstantState unfav = activity.getResources().getDrawable(R.drawable.popup_unfav_btn_up).getConstantState();
        favorite.performClick();
        assertEquals(Arrays.asList("gifs/dog_blue.gif"), activity.favoritesGifts);
        // The cell is looked up again because the grid may have rebuilt it after the click.
        favorite = Grid.cell(activity, R.id.gv_images, 2).findViewById(R.id.btn_favorites);
        // The button now shows the unfavorite drawable; constant states are compared because each
        // getDrawable call returns a new object.
        assertEquals(unfav, favorite.getBackground().getConstantState());

        // A new activity loads the favorite from preferences, and removing it there is saved as
        // well, as the third start shows.
        activity = start();
        Grid.category(activity, FAVORITES);
        assertEquals(Arrays.asList("gifs/dog_blue.gif"), activity.contentGridFragment.images);
        Grid.cell(activity, R.id.gv_images, 0).findViewById(R.id.btn_favorites).performClick();
        assertTrue(activity.favoritesGifts.isEmpty());
        assertTrue(start().favoritesGifts.isEmpty());
    }

    @Test
    public void recentListsPicksNewestFirstOnce() throws Exception {
        MainActivity activity = start();
        // Picking green, then blue, then green again leaves green first and blue only once.
        Grid.pick(activity, 0);
        Grid.pick(activity, 2);
        Grid.pick(activity, 0);
        activity = start();
        Grid.category(activity, RECENT);
        assertEquals(Arrays.asList("gifs/cat_green.gif", "gifs/dog_blue.gif"), activity.contentGridFragment.images);
    }

    @Test
    public void helpShowsSocialButton() {
        MainActivity activity = start();
        View social = activity.findViewById(R.id.btn_contact_us_facebook);
        // The social button stays hidden until Help is chosen.
        assertEquals(View.GONE, social.getVisibility());
        Grid.category(activity, HELP);
        assertEquals(View.VISIBLE, social.getVisibility());
        social.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://social.example/apppage"), browser.getData());
    }

    private static void assertOpensStore(MainActivity activity, int panel) {
        View view = activity.findViewById(panel);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreMainActivity.class.getName(), store.getComponent().getClassName());
        // Because the default is 0, a missing extra fails the check against 5.
        assertEquals(5, store.getIntExtra("menuPos", 0));
    }

    @Test
    public void purchasesListOwnedPacksAndPanelsOpenStore() {
        MainActivity activity = start();
        Grid.category(activity, PURCHASES);
        // Nothing is owned yet, so the list starts empty.
        assertTrue(activity.contentGridFragment.images.isEmpty());
        // Marking a pack as owned in PaidProductPref is enough; the next refill of the category
        // picks it up.
        new PaidProductPref(activity).setRaveCats(true);
        new PaidProductPref(activity).setAcronyms(true);
        Grid.category(activity, PURCHASES);
        // One GIF per owned pack, with acronyms listed before rave_cats.
        assertEquals(Arrays.asList("packs/acronyms/acronyms.gif", "packs/rave_cats/rave_cats.gif"),
                activity.contentGridFragment.images);
        assertOpensStore(activity, R.id.rlm_mydownload);
        // Each panel shows only with its own category: the downloads panel under purchases and the
        // upgrade panel under my uploads.
        assertEquals(View.GONE, activity.findViewById(R.id.rlm_update_to_pro).getVisibility());

        Grid.category(activity, MY_UPLOAD);
        assertTrue(activity.contentGridFragment.images.isEmpty());
        assertOpensStore(activity, R.id.rlm_update_to_pro);
        assertEquals(View.GONE, activity.findViewById(R.id.rlm_mydownload).getVisibility());

        // Going back to all GIFs hides both panels and shows the three bundled GIFs again.
        Grid.category(activity, ALL);
        assertEquals(View.GONE, activity.findViewById(R.id.rlm_update_to_pro).getVisibility());
        assertEquals(3, activity.contentGridFragment.images.size());
    }
}
