/*
 * Checks two things with Robolectric: which banner view SettingActivity puts in its adView layout
 * under the static AdSettings switches, and how NetworkUtils.extractVideoId gets a YouTube id from
 * each link form. banner() sets the AdSettings fields before it builds and sets up the activity,
 * so the layout it reads back reflects them. Afterwards it turns bannerAd off again, so later
 * activities start with no banner.
 */
package com.solvivan.util;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.solvivan.olav6byerezis.AppTestBase;
import com.solvivan.olav6byerezis.R;
import com.solvivan.olav6byerezis.SettingActivity;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UtilTest extends AppTestBase {

    /** The classes of the views put into SettingActivity's adView layout under these settings. */
    private static String banner(boolean on, boolean admob) {
        AdSettings.bannerAd = on;
        AdSettings.bannerAdProvider = admob;
        AdSettings.bannerAdId = "ca-app-pub-0000000000000000/1";
        LinearLayout layout = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.adView);
        // Only bannerAd is reset here; bannerAdProvider and bannerAdId keep whatever the last call
        // set.
        AdSettings.bannerAd = false;
        StringBuilder views = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The simple class names are joined with no separator, so an extra or missing view
            // changes the string and fails the equality check.
            views.append(layout.getChildAt(i).getClass().getSimpleName());
        }
        return views.toString();
    }

    @Test
    public void bannerOfNamedProviderOnlyWhenOn() {
        assertEquals(AdView.class.getSimpleName(), banner(true, true));
        assertEquals(Banner.class.getSimpleName(), banner(true, false));
        // With bannerAd off the layout has no children, so the loop appends nothing and the result
        // is "".
        assertEquals("", banner(false, true));
    }

    @Test
    public void extractVideoIdReadsEachUrlForm() {
        // The v parameter is found even when other query parameters come before it, and the
        // trailing t parameter is not part of the id.
        assertEquals("dQw4w9WgXcQ", NetworkUtils.extractVideoId("https://www.youtube.com/watch?feature=share&v=dQw4w9WgXcQ&t=30"));
        assertEquals("aqz-KE_bpKQ", NetworkUtils.extractVideoId("https://youtu.be/aqz-KE_bpKQ?t=5"));
        assertEquals("aqz-KE-bpKQ", NetworkUtils.extractVideoId("https://www.youtube.com/embed/aqz-KE-bpKQ"));
        assertEquals("aqz-KE-bpKQ", NetworkUtils.extractVideoId("aqz-KE-bpKQ"));
    }
}
