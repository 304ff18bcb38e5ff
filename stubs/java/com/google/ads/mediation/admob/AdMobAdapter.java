// Stand-in for AdMob's own mediation adapter class; no package registry serves the AdMob SDK.
// This app's callers use it only as the key for their network extras.
package com.google.ads.mediation.admob;

/**
 * Names the AdMob network in AdRequest.Builder.addNetworkExtrasBundle.
 */
public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
