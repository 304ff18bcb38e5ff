// Stand-in for the StartApp ad SDK's load listener; no package registry serves that SDK.
// Written from this app's callers.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/**
 * Told, on the main thread, whether an ad loaded.
 */
public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
