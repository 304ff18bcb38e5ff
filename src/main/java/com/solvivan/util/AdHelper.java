/*
 * Adds at most one banner view to the given layout, choosing the provider from AdSettings at the
 * moment of the call.
 */
package com.solvivan.util;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

/**
 * Puts the bottom banner into a screen's ad layout.
 */
public class AdHelper {

    /**
     * Adds the banner of the provider AdSettings names (AdMob or StartApp), only when banner ads
     * are on.
     */
    public static void showBanner(Activity activity, LinearLayout layout) {
        if (!AdSettings.bannerAd) {
            return;
        }
        if (AdSettings.bannerAdProvider) {
            // The AdMob banner uses the unit id from AdSettings and a default request; loadAd
            // works asynchronously, so the view is added before the ad arrives.
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AdSettings.bannerAdId);
            adView.loadAd(new AdRequest.Builder().build());
            layout.addView(adView);
        } else {
            layout.addView(new Banner(activity));
        }
    }
}
