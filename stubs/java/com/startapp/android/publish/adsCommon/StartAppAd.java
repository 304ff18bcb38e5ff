// Stand-in for the StartApp ad SDK's full-screen ad; no package registry serves that SDK.
// Written from this app's callers. It calls no network: the ad is a plain coloured screen.
package com.startapp.android.publish.adsCommon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Full-screen ad. Loading and showing report through the main looper; a shown ad opens as a
 * coloured dialog, is reported displayed, then closes and is reported hidden.
 */
public class StartAppAd extends Ad {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /** The stand-in shows no splash ad, so there is none to turn off. */
    public static void disableSplash() {
    }

    /**
     * Never fails, unlike the StartApp SDK, which fetches ads over the network and can report
     * onFailedToReceiveAd.
     */
    public void loadAd(final AdEventListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onReceiveAd(StartAppAd.this);
            }
        });
    }

    public void showAd(final AdDisplayListener listener) {
        if (!loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.adNotDisplayed(StartAppAd.this);
                }
            });
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View block = new View(context);
        block.setBackgroundColor(Color.rgb(0, 150, 136));
        dialog.setContentView(block);
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
            }
        });
        // Closes at once, with no adClicked, where the StartApp SDK's ad stays until the user
        // closes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                listener.adHidden(StartAppAd.this);
            }
        });
    }
}
