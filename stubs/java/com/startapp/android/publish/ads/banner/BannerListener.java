// Stand-in for the StartApp ad SDK's banner listener; no package registry serves that SDK.
// Written from this app's callers.
package com.startapp.android.publish.ads.banner;

import android.view.View;

/**
 * Told, on the main thread, about a banner-type ad view.
 */
public interface BannerListener {

    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
