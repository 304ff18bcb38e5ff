// Stand-in for SpinKit's sprite base class, which this app's com.github.ybq.android.spinkit.b.g
// extends; no package registry serves that library. Written from g's use of it.
package com.github.ybq.android.spinkit.b;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A drawable sprite. setAlpha sets and getAlpha reads its alpha; draw runs drawSelf;
 * onCreateAnimation makes the ValueAnimator that start, stop and isRunning drive. As a
 * Drawable.Callback it passes its child sprites' redraw and scheduling requests on to its own
 * callback.
 */
public abstract class Sprite extends Drawable implements Animatable, Drawable.Callback {

    private int alpha = 255;
    private ValueAnimator animator;

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    /** Draws the sprite itself. */
    protected abstract void drawSelf(Canvas canvas);

    /** Makes the sprite's animator, or returns null when it has none. */
    public abstract ValueAnimator onCreateAnimation();

    @Override
    public void draw(Canvas canvas) {
        // Here drawSelf gets the canvas with no offset, scale or rotation applied, whereas
        // SpinKit's Sprite translates, scales and rotates the canvas before it calls drawSelf.
        drawSelf(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public void start() {
        if (animator == null) {
            animator = onCreateAnimation();
            if (animator == null) {
                return;
            }
            // Each animation step redraws the sprite.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidateSelf();
                }
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
