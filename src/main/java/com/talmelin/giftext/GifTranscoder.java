/*
 * Re-encodes a GIF with a watermark drawn in the bottom-right corner of every frame. The decoder
 * reads the whole input first. Frames are then pulled one at a time, copied to a fresh bitmap,
 * stamped and handed to the encoder with their delays. The encoder starts in buffered mode, sized
 * for all frames, or in streaming mode, depending on how much memory buffering would take. finish
 * runs last to complete the output.
 */
package com.talmelin.giftext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GifTranscoder {

    private GifDecoder decoder = new GifDecoder();
    private GifEncoder encoder = new GifEncoder();

    public void transcodeWithWatermark(InputStream inputStream, int contentLength,
    		Bitmap watermark, OutputStream outputStream,
                              long maxMemory, ProgressBar pb) throws IOException {
        decoder.read(inputStream, contentLength);

        boolean useBuffer =  false;
        
        // estimated memory for buffering all frames; buffer only if under half of maxMemory
        int width = decoder.getWidth();
        int height = decoder.getHeight();
        // Estimates 10 bytes per pixel per frame. For example, 20 frames at 300x200 need
        // 12,000,000 bytes; against a maxMemory of 64,000,000 that is 18%, below 50, so buffering
        // is used.
        long bytesNeededForBuffer = (long) decoder.frameCount * width * height * 10;
        int pctMax = (int)(bytesNeededForBuffer * 100d / maxMemory);
        if (pctMax < 50) useBuffer = true;
        Log.i("giftext", ": " + decoder.frameCount + " frames at " + decoder.getWidth() + " x " + decoder.getHeight() + " = " + bytesNeededForBuffer + "b needed of " + maxMemory + " max (" + pctMax + "%), " + (useBuffer ? "using BUFFER" : "not using buffer"));
        if (useBuffer) {
        	encoder.startBuffered(outputStream, decoder.frameCount);
        } else {
            encoder.start(outputStream);            
        }
        encoder.setRepeat(0);
        encoder.setQuality(20);
        encoder.setSize(decoder.getWidth(), decoder.getHeight());
        
        Bitmap wm = null;
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Each iteration advances the decoder before reading from it, so the frame and its delay
        // belong to the same image.
        for(int i = 0; i < decoder.frameCount; i++){
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            int delay = decoder.getNextDelay();

            Bitmap newFrame = 
                    Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), frame.getConfig());

            Canvas canvas = new Canvas(newFrame);
            canvas.drawBitmap(frame, new Matrix(), null);


            //resize and save for re-use
            if (wm == null) 
            {
	            // The watermark is built once from the first frame and reused for every frame. It
	            // is scaled to 40% of the frame width, keeping its aspect ratio. For example, a
	            // 200x100 watermark on a 300-wide frame becomes 120x60.
	            int width_orig = watermark.getWidth();
	            int height_orig = watermark.getHeight();
	            int desired_width = (int)(frame.getWidth() * 0.4);
	            int desired_height = desired_width * height_orig / width_orig;
	
	            float scaleWidth = ((float) desired_width) / width_orig;
	            float scaleHeight = ((float) desired_height) / height_orig;
	            // CREATE A MATRIX FOR THE MANIPULATION
	            Matrix matrix = new Matrix();
	            // RESIZE THE BIT MAP
	            matrix.postScale(scaleWidth, scaleHeight);
	
	            // "RECREATE" THE NEW BITMAP
	            wm = Bitmap.createBitmap(watermark, 0, 0, width_orig, height_orig, matrix, false);
            }

            // Places the watermark 3 pixels in from the right and bottom edges.
            canvas.drawBitmap(wm, frame.getWidth() - (wm.getWidth() + 3), frame.getHeight() - (wm.getHeight() + 3), paint);
            // In buffered mode the delay and progress bar go to the encoder. In streaming mode
            // progress is i*100/frameCount, so the last of 10 frames reports 90.
            if (useBuffer) {
                encoder.addFrameBuffered(newFrame, delay, pb);
            } else {
                encoder.addFrame(newFrame);
                encoder.setDelay(delay);
				int prog = (int)(i * 100d / decoder.frameCount);
				pb.setProgress(prog);
            }
        }

        encoder.finish();
    }
}
