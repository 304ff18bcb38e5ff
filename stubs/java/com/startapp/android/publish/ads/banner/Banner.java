// Stand-in for the StartApp ad SDK's banner view; no package registry serves that SDK. Written
// from its caller (AdHelper). It calls no network: the ad is a plain coloured block.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * 320 x 50 dp banner that shows its placeholder ad as soon as it is made.
 */
public class Banner extends View {

    private static final int WIDTH_DP = 320;
    private static final int HEIGHT_DP = 50;

    public Banner(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 150, 136));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(WIDTH_DP * density), widthMeasureSpec),
                resolveSize(Math.round(HEIGHT_DP * density), heightMeasureSpec));
    }
}
