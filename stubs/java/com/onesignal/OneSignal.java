// Stand-in for the OneSignal push SDK's subscription switch, under the name this app's caller
// uses; no package registry serves that SDK. It calls no network and only keeps the state.
package com.onesignal;

/**
 * Push subscription on or off.
 */
public final class OneSignal {

    private static boolean subscribed = true;

    private OneSignal() {
    }

    public static void setSubscription(boolean subscribe) {
        subscribed = subscribe;
    }
}
