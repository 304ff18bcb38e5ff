// Stand-in for the AdMob (Google Mobile Ads SDK) ad request; no package registry serves that
// SDK. Written from this app's callers: only the builder calls they make.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * What an ad view or interstitial is asked to load: here only the extras given per network
 * adapter (for example "npa" for non-personalised ads).
 */
public final class AdRequest {

    private final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static final class Builder {

        private final Bundle networkExtras = new Bundle();

        /** Keeps the extras under the adapter's class name. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new Bundle(networkExtras));
        }
    }
}
