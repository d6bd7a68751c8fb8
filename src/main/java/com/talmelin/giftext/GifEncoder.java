/*
 * Turns Bitmaps into an animated GIF on the caller's stream, in one of two modes. In the
 * unbuffered mode, each frame's pixels wait in pendingFrame until setDelay or the next addFrame
 * writes them. In the buffered mode, pixels and delays collect in lists and are all written in
 * finish. In both modes the library encoder is built lazily on the first write, so setSize and
 * setRepeat must come before it, and every GIF must end with finish.
 */
package com.talmelin.giftext;

import android.graphics.Bitmap;
import android.widget.ProgressBar;

import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.KMeansQuantizer;
import com.squareup.gifencoder.MedianCutQuantizer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF from Bitmaps. The encoding is com.squareup.gifencoder's.
 *
 * After start, each frame is written once its delay is known: addFrame holds it until the
 * setDelay that follows. After startBuffered, frames come with their delays and are kept until
 * finish, and the progress bar follows them.
 */
public class GifEncoder {

    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int width, height;
    private int repeat = 0;
    private int quality = 10;

    private int[] pendingFrame;
    private int frameCount;
    private ArrayList<int[]> bufferedFrames;
    private ArrayList<Integer> bufferedDelays;

    /**
     * Only per-GIF state is reset here: size, repeat and quality carry over from the previous GIF.
     */
    public void start(OutputStream os) {
        out = os;
        encoder = null;
        pendingFrame = null;
        bufferedFrames = null;
    }

    public void startBuffered(OutputStream os, int frameCount) {
        start(os);
        this.frameCount = frameCount;
        bufferedFrames = new ArrayList<int[]>();
        bufferedDelays = new ArrayList<Integer>();
    }

    /** 0 loops forever. */
    public void setRepeat(int iter) {
        repeat = iter;
    }

    /** As in NeuQuant, lower is better: under 10 picks the palette by k-means, else by median cut. */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void addFrame(Bitmap im) throws IOException {
        // If a frame gets no setDelay before the next addFrame, it is written with a delay of 0.
        writePending(0);
        pendingFrame = getPixels(im);
    }

    /** The delay, in milliseconds, of the frame added last. */
    public void setDelay(int ms) throws IOException {
        writePending(ms);
    }

    public void addFrameBuffered(Bitmap im, int delay, ProgressBar pb) {
        bufferedFrames.add(getPixels(im));
        bufferedDelays.add(delay);
        // Sets the percent of expected frames held so far: with frameCount 4, the third frame
        // gives 3 * 100 / 4 = 75.
        pb.setProgress(bufferedFrames.size() * 100 / frameCount);
    }

    public void finish() throws IOException {
        // An unbuffered frame that never got its setDelay is written here with a delay of 0.
        writePending(0);
        if (bufferedFrames != null) {
            for (int i = 0; i < bufferedFrames.size(); i++) {
                writeFrame(bufferedFrames.get(i), bufferedDelays.get(i));
            }
            bufferedFrames = null;
        }
        // Taking the encoder here means that even a GIF with no frames gets its header before its
        // end is written.
        getEncoder().finishEncoding();
        out.flush();
    }

    private void writePending(int delay) throws IOException {
        if (pendingFrame != null) {
            writeFrame(pendingFrame, delay);
            pendingFrame = null;
        }
    }

    private void writeFrame(int[] pixels, int delay) throws IOException {
        // A new options object is built for each frame to carry the quantizer and the delay; with
        // the default quality of 10, median cut is used.
        ImageOptions options = new ImageOptions()
                .setColorQuantizer(quality < 10 ? KMeansQuantizer.INSTANCE : MedianCutQuantizer.INSTANCE)
                .setDelay(delay, TimeUnit.MILLISECONDS);
        // The width tells the library how many entries of the flat array make up one row.
        getEncoder().addImage(pixels, width, options);
    }

    /** The GIF header goes out with the first frame, once size and repeat are set. */
    private com.squareup.gifencoder.GifEncoder getEncoder() throws IOException {
        if (encoder == null) {
            encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, repeat);
        }
        return encoder;
    }

    private int[] getPixels(Bitmap im) {
        int[] pixels = new int[width * height];
        // Copies the top-left width x height block with a stride of width, so the Bitmap must be
        // at least that large and setSize must come before the frame is added.
        im.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
