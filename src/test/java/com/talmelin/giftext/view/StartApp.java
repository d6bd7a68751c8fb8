/*
 * Runs the app's launch path once and prints the category list and the GIFs in MainActivity's
 * grid. SplashScreen is started first, and the test waits for it to start its next activity.
 * MainActivity is then built from that intent, so it begins as it would after the splash.
 */
package com.talmelin.giftext.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.talmelin.giftext.R;
import com.talmelin.giftext.SplashScreen;
import com.talmelin.giftext.stub.GifSearchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app as its launcher does, with Robolectric as the host: `mvn -q test -Dtest=StartApp`
 * (mvn test leaves it out). The GIF search goes to the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GifSearchServer search = new GifSearchServer(new File("src/main/assets/gifs"));
        // The address must be stored before SplashScreen is built, since the activities built
        // afterwards read it from default preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MainActivity.GIPHY_API_PREF, search.getAddress()).commit();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Polls every 50 ms and idles the main looper each time, so delayed work posted by the
        // splash can run; there is no limit on the wait.
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building MainActivity from the splash's own intent passes along any extras the splash
        // set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        System.out.println("Started " + main.getClass().getName() + " (GIF search at " + search.getAddress() + ")");
        ListView categories = (ListView) main.findViewById(R.id.lv_categories);
        System.out.println("Categories:");
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            System.out.println("  " + categories.getAdapter().getItem(i));
        }
        System.out.println("GIFs in the grid:");
        for (String gif : main.contentGridFragment.images) {
            System.out.println("  " + gif);
        }
        search.stop();
    }
}
