/*
 * Test helpers that drive MainActivity through its real views: category clicks an item in the
 * list, tap sends a touch to a cell's GIF, and pick waits for the clipboard. Between actions they
 * run the main looper, so that posted work and layout finish before the next assertion.
 */
package com.talmelin.giftext.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.talmelin.giftext.R;

import java.util.concurrent.Callable;

/** Drives the app's screens as a user does: taps, category picks, and waits for background work. */
public final class Grid {

    /**
     * The content URI under which a picked GIF is put on the clipboard and offered for sharing.
     */
    public static final Uri SHARED = Uri.parse("content://com.talmelin.giftext.shared/giftext.gif");

    private Grid() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most 20 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline uses wall-clock time because the awaited work can run on real background
        // threads.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each pass runs whatever the main looper holds, so results posted back from other
            // threads get handled.
            idle();
            Thread.sleep(20);
        }
    }

    /** The cell at position, laid out as the grid shows it. */
    public static View cell(Activity activity, int gridId, int position) {
        idle();
        GridView grid = (GridView) activity.findViewById(gridId);
        // A GridView's children cover only the visible rows, so the position is made relative to
        // the first visible one; a position off screen gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** A tap (down, then up) on a cell's GIF. */
    public static void tap(Activity activity, int gridId, int position) {
        View webView = cell(activity, gridId, position).findViewById(R.id.wv_image);
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp, so the view sees a tap and not a long press.
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Taps a cell of MainActivity's grid and waits until its watermarked GIF is on the clipboard. */
    public static void pick(MainActivity activity, int position) throws Exception {
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clearing the clipboard first means hasPrimaryClip can only become true through this
        // pick.
        clipboard.clearPrimaryClip();
        tap(activity, R.id.gv_images, position);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return clipboard.hasPrimaryClip();
            }
        });
        assertEquals(SHARED, clipboard.getPrimaryClip().getItemAt(0).getUri());
    }

    public static void category(MainActivity activity, int position) {
        ListView categories = (ListView) activity.findViewById(R.id.lv_categories);
        shadowOf(categories).performItemClick(position);
        idle();
    }
}
