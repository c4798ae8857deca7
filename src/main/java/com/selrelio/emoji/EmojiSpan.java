package com.selrelio.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

public class EmojiSpan extends DynamicDrawableSpan {

    private Drawable emojiDrawable;
    private Handler handler;
    private Runnable frameRunnable;
    // drawn: the span was drawn since the last frame; running: a frame is posted.
    private boolean drawn = true;
    private boolean running = true;

    public EmojiSpan(final Drawable gifEmojiDrawable) {
        super();
        emojiDrawable = gifEmojiDrawable;

        // The Handler binds to the Looper of the thread that builds the span, so that thread needs
        // one.
        handler = new Handler();
        frameRunnable = new Runnable() {
            @Override
            public void run() {
                // A span not drawn since the last frame is off screen or gone from its text: the
                // loop stops, so the queue no longer holds the span, and draw starts it again.
                if (!drawn) {
                    running = false;
                    return;
                }
                drawn = false;
                ((GifDrawable) emojiDrawable).nextFrame();
                // Reschedules itself after the duration of the frame just reached. The drawable
                // must be a GifDrawable or the cast throws.
                handler.postDelayed(this, ((GifDrawable) emojiDrawable).getCurrentDuration());
            }
        };
        handler.post(frameRunnable);
    }

    @Override
    public Drawable getDrawable() {
        return ((GifDrawable) emojiDrawable).getCurrentFrame();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();

        if (fm != null) {
            // The image sits on the baseline with no descent, so the line grows to fit its full
            // height.
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        drawn = true;
        if (!running) {
            running = true;
            handler.postDelayed(frameRunnable, ((GifDrawable) emojiDrawable).getCurrentDuration());
        }
        Drawable drawable = getDrawable();
        canvas.save();

        // Aligns the drawable's bottom with the line bottom; baseline alignment then lifts it by
        // the font descent.
        int transY = bottom - drawable.getBounds().bottom;

        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

}
