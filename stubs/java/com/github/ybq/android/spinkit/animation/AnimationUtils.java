// Stand-in for SpinKit's animation helper, which this app's com.github.ybq.android.spinkit.b.g
// calls; no package registry serves that library. Written from g's use of it.
package com.github.ybq.android.spinkit.animation;

import android.graphics.drawable.Animatable;

/**
 * Starts, stops and queries a group of sprites at once. A null group or member is skipped.
 */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    public static void start(Animatable... animatables) {
        if (animatables != null) {
            for (Animatable animatable : animatables) {
                if (animatable != null) {
                    animatable.start();
                }
            }
        }
    }

    public static void stop(Animatable... animatables) {
        if (animatables != null) {
            for (Animatable animatable : animatables) {
                if (animatable != null) {
                    animatable.stop();
                }
            }
        }
    }

    /** Whether any of them runs. */
    public static boolean isRunning(Animatable... animatables) {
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
