package com.github.ybq.android.spinkit.b;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Drawable holding the child sprites built by s(). It passes drawing, alpha and bounds on to each
 * of them.
 */
public abstract class g extends f_2 {
    private int n;
    private f_2[] m;

    public g() {
        // s() runs inside this constructor, before subclass field initializers, so it must not
        // depend on them.
        m = s();
        t();
        a(m);
    }

    private void t() {
        if (m != null) {
            for (f_2 sprite : m) {
                // Routes each child's invalidation to this drawable's callback so the whole group
                // redraws.
                sprite.setCallback(this);
            }
        }
    }

    public void a(f_2... sprites) {

    }

    public int r() {
        return m == null ? 0 : m.length;
    }

    public f_2 h(int index) {
        // Returns null when there are no children; an index past r() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return m == null ? null : m[index];
    }

    public abstract f_2[] s();

    @Override
    public void a(int alpha) {
        // Stored so b() reports it, then pushed to every child.
        this.n = alpha;
        for (int i = 0; i < r(); i++) {
            h(i).a(alpha);
        }
    }

    @Override
    public int b() {
        return n;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        a(canvas);
    }

    @Override
    protected void a_(Canvas canvas) {

    }

    @Override
    public ValueAnimator a() {
        return null;
    }

    public void a(Canvas canvas) {
        if (m != null) {
            for (f_2 child : m) {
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
        for (f_2 child : m) {
            // Every child gets the full container bounds.
            child.setBounds(bounds);
        }
    }

    @Override
    public void start() {
        super.start();
        com.github.ybq.android.spinkit.a.a_2.a(m);
    }

    @Override
    public void stop() {
        super.stop();
        com.github.ybq.android.spinkit.a.a_2.b(m);
    }

    @Override
    public boolean isRunning() {
        return com.github.ybq.android.spinkit.a.a_2.c(m) || super.isRunning();
    }
}
