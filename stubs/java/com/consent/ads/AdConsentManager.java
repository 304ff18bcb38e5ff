// Stand-in for the ad-consent (GDPR) helper that came with the ad service; no package registry
// serves it. Written from this app's callers, which all use this one class.
package com.consent.ads;

import android.content.Context;

/**
 * Finds the user's ad consent. The stand-in asks no one and calls no network, so check() records
 * NON_PERSONALIZED; getStatus() is UNKNOWN until a check has run.
 */
public class AdConsentManager {

    public enum AdConsentStatus {
        UNKNOWN,
        NON_PERSONALIZED
    }

    private static AdConsentStatus status = AdConsentStatus.UNKNOWN;

    // The settings below would feed a consent form and lookup, which the stand-in does not have.

    public AdConsentManager withContext(Context context) {
        return this;
    }

    public AdConsentManager withPrivacyUrl(String privacyUrl) {
        return this;
    }

    public AdConsentManager withPublisherIds(String[] publisherIds) {
        return this;
    }

    public AdConsentManager withTestDevice(String deviceId) {
        return this;
    }

    public void check() {
        status = AdConsentStatus.NON_PERSONALIZED;
    }

    public static AdConsentStatus getStatus() {
        return status;
    }
}
