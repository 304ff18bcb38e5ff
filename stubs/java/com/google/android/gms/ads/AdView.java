// Stand-in for the AdMob (Google Mobile Ads SDK) banner view; no package registry serves that
// SDK. Written from this app's callers. It calls no network: a loaded ad is a plain coloured block.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Banner view. loadAd delivers a placeholder ad of the set size through the main looper, because
 * callers set the listener after loadAd. Clicking a loaded ad reports it opened.
 */
public class AdView extends View {

    /** Error code for a request the view cannot serve (no size or no ad unit id). */
    private static final int INVALID_REQUEST = 1;

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        // This stub lets the size and ad unit id be set again, while the Google Mobile Ads SDK
        // throws IllegalStateException on a second setAdSize or setAdUnitId.
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A missing size or ad unit id gives onAdFailedToLoad(INVALID_REQUEST) in this
                // stub, while the Google Mobile Ads SDK throws IllegalStateException from loadAd.
                if (adSize == null || adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                setBackgroundColor(Color.rgb(96, 125, 139));
                requestLayout();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes no room until an ad has loaded.
        if (!loaded) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.widthDp * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.heightDp * density), heightMeasureSpec));
    }
}
