/*
 * Turns a GIF stream into an AnimationDrawable whose frames are stepped by hand. The constructor
 * decodes each frame into a sized BitmapDrawable with its delay. Callers then advance a private
 * index with nextFrame and read the current frame and its delay to schedule the next step, instead
 * of starting the AnimationDrawable's own playback.
 */
package com.selrelio.emoji;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class GifDrawable extends AnimationDrawable {

    private FrameListener listener;
    private int frameIndex;

    public GifDrawable(Resources resources, int size, InputStream inputStream, FrameListener listener) {
        frameIndex = 0;
        this.listener = listener;

        final GifDecoder decoder = new GifDecoder();
        decoder.read(inputStream);

        for (int i = 0; i < decoder.getFrameCount(); i++) {
            Bitmap bitmap = decoder.getFrame(i);
            BitmapDrawable frame = new BitmapDrawable(resources, bitmap);
            // A positive size forces square bounds of that many pixels; zero or a negative size
            // keeps the bitmap's own width and height.
            if (size > 0) {
                frame.setBounds(0, 0, size, size);
            } else {
                frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            addFrame(frame, decoder.getDelay(i));

            if (i == 0) {
                if (size > 0) {
                    frame.setBounds(0, 0, size, size);
                } else {
                    frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            }
        }
    }

    public void nextFrame() {
        // Loop Frames
        frameIndex = (frameIndex + 1) % getNumberOfFrames();
        if (listener != null) {
            listener.onNextFrame();
        }
    }

    public int getCurrentDuration() {
        return getDuration(frameIndex);
    }

    public Drawable getCurrentFrame() {
        return getFrame(frameIndex);
    }

    public interface FrameListener {
        void onNextFrame();
    }

}
