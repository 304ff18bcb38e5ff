package com.github.ybq.android.spinkit.b;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.animation.AnimationUtils;

/**
 * Drawable holding the child sprites built by onCreateChild(). It passes drawing, alpha and bounds
 * on to each of them.
 */
public abstract class g extends Sprite {
    private int alpha;
    private Sprite[] sprites;

    public g() {
        // onCreateChild() runs inside this constructor, before subclass field initializers, so it
        // must not depend on them.
        sprites = onCreateChild();
        initCallBack();
        onChildCreated(sprites);
    }

    private void initCallBack() {
        if (sprites != null) {
            for (Sprite sprite : sprites) {
                // Routes each child's invalidation to this drawable's callback so the whole group
                // redraws.
                sprite.setCallback(this);
            }
        }
    }

    public void onChildCreated(Sprite... sprites) {

    }

    public int getChildCount() {
        return sprites == null ? 0 : sprites.length;
    }

    public Sprite getChildAt(int index) {
        // Returns null when there are no children; an index past getChildCount() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return sprites == null ? null : sprites[index];
    }

    public abstract Sprite[] onCreateChild();

    @Override
    public void setAlpha(int alpha) {
        // Stored so getAlpha() reports it, then pushed to every child.
        this.alpha = alpha;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawChild(canvas);
    }

    @Override
    protected void drawSelf(Canvas canvas) {

    }

    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    public void drawChild(Canvas canvas) {
        if (sprites != null) {
            for (Sprite child : sprites) {
                // Each child draws between save and restore, so its canvas changes don't carry
                // over to the next child.
                int saveCount = canvas.save();
                child.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        for (Sprite child : sprites) {
            // Every child gets the full container bounds.
            child.setBounds(bounds);
        }
    }

    @Override
    public void start() {
        super.start();
        AnimationUtils.start(sprites);
    }

    @Override
    public void stop() {
        super.stop();
        AnimationUtils.stop(sprites);
    }

    @Override
    public boolean isRunning() {
        return AnimationUtils.isRunning(sprites) || super.isRunning();
    }
}
