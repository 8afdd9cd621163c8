/*
 * Decides in setMovieResource whether to decode the resource as a Movie or load it as a plain
 * drawable, and onDraw draws whichever one is set. Animation time is measured on the uptime clock
 * from the first drawn frame. Each frame schedules the next draw while the movie has a duration.
 */
package com.renrovel.speech.utilitis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop, scaled to fit the view and centred. A resource that is
 * not a GIF is drawn as a still drawable instead.
 */
public class GifView extends View {
    public Movie movie;
    public Drawable still;
    public long movieStart;

    public GifView(Context context) {
        super(context);
        // Movie frames are drawn on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Shows the resource id, restarting the animation from its first frame.
     */
    public void setMovieResource(int id) {
        // Both are cleared so a failed load leaves nothing of the previous resource.
        movie = null;
        still = null;
        try {
            InputStream stream = getResources().openRawResource(id);
            movie = Movie.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
            movie = null;
        }
        // && binds tighter than ||, so a decoded movie is dropped only when it has neither a
        // duration nor a width. For example, duration 0 with width 100 is kept as a one-frame
        // movie.
        if (movie == null || movie.duration() <= 0 && movie.width() <= 0) {
            movie = null;
            still = getResources().getDrawable(id, null);
        }
        // Zero makes onDraw take the next frame's time as the new start.
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration();
            // Elapsed time wraps at the duration: with 1000 ms and 2500 ms elapsed, the frame at
            // 500 ms is shown.
            movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
            // The smaller scale keeps the whole frame visible. A 100 by 50 movie in a 300 by 300
            // area scales by 3 to 300 by 150 and is offset 75 px from the top.
            float scale = Math.min((float) w / movie.width(), (float) h / movie.height());
            canvas.save();
            canvas.translate(getPaddingLeft() + (w - movie.width() * scale) / 2f,
                    getPaddingTop() + (h - movie.height() * scale) / 2f);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            canvas.restore();
            // Keeps redrawing while the animation has more than one frame.
            if (duration > 0) {
                postInvalidateOnAnimation();
            }
        } else if (still != null) {
            // A drawable without an intrinsic size takes the full area on that side, which gives
            // scale 1 there.
            int iw = still.getIntrinsicWidth() > 0 ? still.getIntrinsicWidth() : w;
            int ih = still.getIntrinsicHeight() > 0 ? still.getIntrinsicHeight() : h;
            float scale = Math.min((float) w / iw, (float) h / ih);
            int dw = (int) (iw * scale);
            int dh = (int) (ih * scale);
            int left = getPaddingLeft() + (w - dw) / 2;
            int top = getPaddingTop() + (h - dh) / 2;
            still.setBounds(left, top, left + dw, top + dh);
            still.draw(canvas);
        }
    }
}
