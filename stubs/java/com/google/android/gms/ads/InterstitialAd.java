// Stand-in for the AdMob (Google Mobile Ads SDK) interstitial ad; no package registry serves that
// SDK. Written from this app's callers. It calls no network: the ad is a plain coloured screen.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

/**
 * Full-screen ad. A load reaches the listener through the main looper; a shown ad opens as a
 * coloured dialog that closes again on the next turn of the looper, and its closing is reported
 * with onAdClosed().
 */
public class InterstitialAd {

    /** Error code for a request that has no ad unit id. */
    private static final int INVALID_REQUEST = 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A missing ad unit id gives onAdFailedToLoad(INVALID_REQUEST) in this stub, while
                // the Google Mobile Ads SDK throws IllegalStateException from loadAd.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; does nothing when none is loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View block = new View(context);
        block.setBackgroundColor(Color.rgb(96, 125, 139));
        dialog.setContentView(block);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        dialog.show();
        if (adListener != null) {
            adListener.onAdOpened();
        }
        // This stub closes the ad on its own at once, while the SDK's interstitial stays up until
        // the user closes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
