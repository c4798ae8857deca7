package com.selrelio.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

public class EmojiSpan extends DynamicDrawableSpan {

    private Drawable emojiDrawable;

    public EmojiSpan(final Drawable gifEmojiDrawable) {
        super();
        emojiDrawable = gifEmojiDrawable;

        // The Handler binds to the Looper of the thread that builds the span, so that thread needs
        // one.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((GifDrawable) emojiDrawable).nextFrame();
                // Reschedules itself after the duration of the frame just reached. No callback is
                // removed here, so the loop keeps running. The drawable must be a GifDrawable or
                // the cast throws.
                handler.postDelayed(this, ((GifDrawable) emojiDrawable).getCurrentDuration());
            }
        });
    }

    @Override
    public Drawable getDrawable() {
        return ((GifDrawable) emojiDrawable).getCurrentFrame();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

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
        Drawable b = getDrawable();
        canvas.save();

        // Aligns the drawable's bottom with the line bottom; baseline alignment then lifts it by
        // the font descent.
        int transY = bottom - b.getBounds().bottom;

        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
