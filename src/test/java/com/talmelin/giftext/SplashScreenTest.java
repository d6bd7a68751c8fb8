/*
 * Runs the splash screen under Robolectric and checks its welcome text, its analytics log lines,
 * that the back key sends the user home, and that it later switches to MainActivity and finishes.
 */
package com.talmelin.giftext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmelin.giftext.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private static boolean logged(String message) {
        // Messages are matched by prefix because a logged message may carry more text after the
        // event name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            if (item.msg.startsWith(message)) return true;
        }
        return false;
    }

    @Test
    public void startShowsWelcomeThenMainActivity() throws Exception {
        // setup takes the activity through create, start and resume, so the session-start line is
        // already logged.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        ViewGroup welcome = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("GifText", ((TextView) welcome.getChildAt(0)).getText().toString());
        assertTrue(logged("logEvent: App Launched"));
        assertTrue(logged("onStartSession"));

        // Back asks for the home screen instead of returning to a previous activity.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // The test sleeps in real time and then drains the main looper, so it expects the splash
        // to move on within 1600 ms.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Stopping the activity is what ends the session checked on the next line.
        controller.stop();
        assertTrue(logged("onEndSession"));
    }
}
