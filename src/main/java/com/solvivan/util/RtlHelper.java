/*
 * Switches the whole window to right-to-left when the isRTL resource parses as true, case ignored.
 */
package com.solvivan.util;

import android.app.Activity;
import android.view.View;

import com.solvivan.olav6byerezis.R;

/**
 * Right-to-left layout, switched by the isRTL string resource.
 */
public class RtlHelper {

    public static void applyRtlLayout(Activity activity) {
        // Any other value leaves the direction as it was; nothing forces left-to-right.
        if (Boolean.parseBoolean(activity.getString(R.string.isRTL))) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
}
