/*
 * Checks a Pair container with two counting Dot children. After alpha, bounds and one draw are
 * applied to the container, each child must report the same alpha and bounds and one draw.
 * Starting and stopping the container must also start and stop both children.
 */
package com.github.ybq.android.spinkit.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.solvivan.olav6byerezis.AppTestBase;

import org.junit.Test;

public class SpriteContainerTest extends AppTestBase {

    /** A child sprite that counts its draws and runs an endless animator. */
    static class Dot extends Sprite {
        /**
         * Counts calls to drawSelf, so the test can tell each child was drawn exactly once.
         */
        int draws;

        @Override
        protected void drawSelf(Canvas canvas) {
            draws++;
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            // Repeats without end, so a child stays running until stop is called.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            return animator;
        }
    }

    static class Pair extends g {
        @Override
        public Sprite[] onCreateChild() {
            return new Sprite[]{new Dot(), new Dot()};
        }
    }

    @Test
    public void containerPassesAlphaBoundsDrawingAndAnimationToChildren() {
        Pair pair = new Pair();
        Dot first = (Dot) pair.getChildAt(0), second = (Dot) pair.getChildAt(1);
        pair.setAlpha(77);
        pair.setBounds(1, 2, 30, 40);
        // A real 40x40 ARGB bitmap canvas, so the draw reaches drawSelf; the bounds fit inside it.
        pair.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        for (Dot dot : new Dot[]{first, second}) {
            assertEquals(77, dot.getAlpha());
            assertEquals(new Rect(1, 2, 30, 40), dot.getBounds());
            assertEquals(1, dot.draws);
        }
        assertFalse(pair.isRunning());
        pair.start();
        assertTrue(first.isRunning() && second.isRunning() && pair.isRunning());
        pair.stop();
        assertFalse(first.isRunning() || second.isRunning() || pair.isRunning());
    }
}
