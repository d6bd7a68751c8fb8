/*
 * Wraps Glide's GIF decoder behind a small API. read parses the whole stream and records
 * frameCount; after that, each advance moves to the next frame, so that getNextFrame and
 * getNextDelay describe that frame. Callers must call read first and then advance before every
 * frame, the first one included, which is the order PickShareTest follows.
 */
package com.talmelin.giftext;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Reads a GIF and hands out its frames and delays in order. The decoding is Glide's GifDecoder.
 */
public class GifDecoder {

    public int frameCount;

    /**
     * Frame bitmaps come from createBitmap and are handed back through recycle, so a bitmap the
     * decoder releases can no longer be drawn.
     */
    private com.bumptech.glide.gifdecoder.GifDecoder decoder =
            new com.bumptech.glide.gifdecoder.GifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
                @Override
                public Bitmap obtain(int width, int height, Bitmap.Config config) {
                    return Bitmap.createBitmap(width, height, config);
                }

                @Override
                public void release(Bitmap bitmap) {
                    bitmap.recycle();
                }
            });

    /**
     * Returns Glide's status (0 when the GIF was read). The first advance() then moves to frame 0.
     */
    public int read(InputStream is, int contentLength) {
        int status = decoder.read(is, contentLength);
        // Glide leaves the frame pointer on frame 0 after reading, so its first advance() would skip it.
        decoder.resetFrameIndex();
        // frameCount is set only here, so it stays 0 until read is called.
        frameCount = decoder.getFrameCount();
        return status;
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public void advance() {
        decoder.advance();
    }

    public Bitmap getNextFrame() {
        return decoder.getNextFrame();
    }

    /** The delay of the current frame, in milliseconds. */
    public int getNextDelay() {
        return decoder.getNextDelay();
    }
}
