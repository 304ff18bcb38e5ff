// Stand-in for SpinKit's animation helper, under the name that this app's
// com.github.ybq.android.spinkit.b.g calls; no package registry serves that library. Written
// from g's use of it.
package com.github.ybq.android.spinkit.a;

import android.graphics.drawable.Animatable;

/**
 * Starts, stops and queries a group of sprites at once. A null group or member is skipped.
 */
public final class a_2 {

    private a_2() {
    }

    public static void a(Animatable... animatables) {
        if (animatables != null) {
            for (Animatable animatable : animatables) {
                if (animatable != null) {
                    animatable.start();
                }
            }
        }
    }

    public static void b(Animatable... animatables) {
        if (animatables != null) {
            for (Animatable animatable : animatables) {
                if (animatable != null) {
                    animatable.stop();
                }
            }
        }
    }

    /** Whether any of them runs. */
    public static boolean c(Animatable... animatables) {
        if (animatables != null) {
            for (Animatable animatable : animatables) {
                if (animatable != null && animatable.isRunning()) {
                    return true;
                }
            }
        }
        return false;
    }
}
