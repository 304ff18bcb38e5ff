// Stand-in for the AdMob (Google Mobile Ads SDK) ad size; no package registry serves that SDK.
// Written from this app's callers: only the sizes they use.
package com.google.android.gms.ads;

/**
 * An ad's size in dp.
 */
public final class AdSize {

    /** Bottom banner shown by AdHelper. */
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Block shown in the full-screen ad dialogs. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
