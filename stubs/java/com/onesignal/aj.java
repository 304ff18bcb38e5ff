// Stand-in for the OneSignal push SDK's subscription switch, under the name this app's caller
// uses; no package registry serves that SDK. It calls no network and only keeps the state.
package com.onesignal;

/**
 * Push subscription on or off.
 */
public final class aj {

    private static boolean subscribed = true;

    private aj() {
    }

    public static void c(boolean subscribe) {
        subscribed = subscribe;
    }
}
