// Stand-in for the StartApp ad SDK's ad type; no package registry serves that SDK. Written from
// this app's callers, which only pass it on.
package com.startapp.android.publish.adsCommon;

/**
 * An ad handed to the StartApp listeners.
 */
public class Ad {
}
