// Stand-in for the AdMob (Google Mobile Ads SDK) ad listener, under the names this app's callers
// use; no package registry serves that SDK. Written from the callers only.
package com.google.android.gms.ads;

/**
 * Receives an ad's events on the main thread. Every method does nothing here, so a subclass
 * overrides only the events it needs.
 */
public abstract class AdListener {

    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** A shown ad has closed. */
    public void onAdClosed() {
    }

    /** The ad has opened (shown full screen or clicked). */
    public void onAdOpened() {
    }

    /** The ad could not load; errorCode tells why. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
