// Stand-in for the StartApp ad SDK's medium-rectangle ad view; no package registry serves that
// SDK. Written from this app's callers. It calls no network: the ad is a plain coloured block.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 300 x 250 dp ad view. loadAd delivers a placeholder ad through the main looper; a click on it
 * is reported to the listener.
 */
public class Mrec extends View {

    private static final int WIDTH_DP = 300;
    private static final int HEIGHT_DP = 250;

    private final BannerListener listener;
    private boolean loaded;

    public Mrec(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded) {
                    Mrec.this.listener.onClick(Mrec.this);
                }
            }
        });
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                setBackgroundColor(Color.rgb(0, 150, 136));
                requestLayout();
                listener.onReceiveAd(Mrec.this);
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
        setMeasuredDimension(resolveSize(Math.round(WIDTH_DP * density), widthMeasureSpec),
                resolveSize(Math.round(HEIGHT_DP * density), heightMeasureSpec));
    }
}
