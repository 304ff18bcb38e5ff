// Stand-in for the StartApp ad SDK's display listener; no package registry serves that SDK.
// Written from this app's callers.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/**
 * Told, on the main thread, what became of an ad that was asked to show.
 */
public interface AdDisplayListener {

    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
