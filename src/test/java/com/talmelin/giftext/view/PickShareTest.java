/*
 * Checks the whole path of a picked GIF: the watermarked copy in the app's external files, its
 * place at the head of recent, the share chooser, and the content provider that serves the copy.
 * assertWatermarked decodes a result with GifDecoder and compares its size, frame count, delays
 * and two pixels. The second test runs GifTranscoder directly on an asset stream.
 */
package com.talmelin.giftext.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ProgressBar;

import com.talmelin.giftext.GifDecoder;
import com.talmelin.giftext.GifTranscoder;
import com.talmelin.giftext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PickShareTest {

    /** Checks that gif decodes to the source's size, frames and delays, with the watermark at the bottom right. */
    static void assertWatermarked(byte[] gif) {
        GifDecoder decoder = new GifDecoder();
        // A status of 0 means the read had no error.
        assertEquals(0, decoder.read(new ByteArrayInputStream(gif), gif.length));
        assertEquals(60, decoder.getWidth());
        assertEquals(40, decoder.getHeight());
        assertEquals(2, decoder.frameCount);
        int[] delays = { 200, 300 };
        for (int i = 0; i < 2; i++) {
            // read leaves the decoder before frame 0, so advance must come before each frame.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            assertEquals(delays[i], decoder.getNextDelay());
            // The mark is 24 x 6 (40% of 60), 3 px in from the bottom right: x 33..56, y 31..36.
            assertEquals(Color.MAGENTA, frame.getPixel(45, 34) | 0xFF000000);
            // (20, 36) lies to the left of the mark on one of its rows, so it keeps the source
            // frame's black.
            assertEquals(Color.BLACK, frame.getPixel(20, 36) | 0xFF000000);
        }
    }

    @Test
    public void pickWatermarksCopiesAndShares() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cell 1 holds cat_red.gif.
        Grid.pick(activity, 1);

        File file = new File(activity.getExternalFilesDir(null), "giftext.gif");
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertWatermarked(bytes);
        assertEquals("gifs/cat_red.gif", activity.recentGifts.get(0));
        View cell = Grid.cell(activity, R.id.gv_images, 1);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.rl_balloon).getVisibility());

        // The cell found after the pick is reused here, so the share button belongs to that same
        // cell.
        cell.findViewById(R.id.btn_sharing).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Grid.SHARED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without the read grant, the receiving app could not open SHARED.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        ContentResolver resolver = activity.getContentResolver();
        // The provider reports type, name and size for the copied file, and the size must equal
        // its byte count.
        assertEquals("image/gif", resolver.getType(Grid.SHARED));
        Cursor cursor = resolver.query(Grid.SHARED, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("giftext.gif", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        InputStream in = resolver.openInputStream(Grid.SHARED);
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0;) served.write(buffer, 0, n);
        in.close();
        assertArrayEquals(bytes, served.toByteArray());

        cell.findViewById(R.id.rl_green).performClick();
        assertEquals(View.GONE, Grid.cell(activity, R.id.gv_images, 1).findViewById(R.id.rl_green).getVisibility());

        // Once the file is gone the provider has nothing to open, so it throws instead of serving
        // old bytes.
        assertTrue(file.delete());
        try {
            resolver.openInputStream(Grid.SHARED);
            fail("no file yet");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void unbufferedTranscodeGivesValidGif() throws Exception {
        // The activity is only built, not set up; it serves just as a Context for assets and
        // resources.
        Context context = Robolectric.buildActivity(MainActivity.class).get();
        InputStream source = context.getAssets().open("gifs/cat_red.gif");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.giftext);
        // source.available() passes the asset's length to the transcoder.
        new GifTranscoder().transcodeWithWatermark(source, source.available(), watermark, out, 1000, progress);
        assertWatermarked(out.toByteArray());
        assertEquals(50, progress.getProgress());
    }
}
