// Stand-in for the StartApp ad SDK's start-up call; no package registry serves that SDK.
// Written from this app's callers.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Starts the ad SDK for an app id. The stand-in calls no network, so it only keeps the id.
 */
public final class StartAppSDK {

    private static String appId;

    private StartAppSDK() {
    }

    /**
     * returnAds is ignored here; in the StartApp SDK it turns return ads on or off.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
