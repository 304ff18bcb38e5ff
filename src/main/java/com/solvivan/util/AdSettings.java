/*
 * Shared mutable statics read by every screen. Any code may change them, and tests set them
 * directly, so values persist between screens and between tests run in one process.
 */
package com.solvivan.util;

/**
 * App-wide settings. The ad fields are filled by MainActivity from get_app_details; until then
 * every ad is off. The two URLs point at this machine and are reset by the tests and the start.
 */
public class AdSettings {

    public static String API_URL = "http://127.0.0.1:8080/api.php";
    // SplashActivity's country lookup.
    public static String COUNTRY_URL = "http://127.0.0.1:8080/json?fields=countryCode";

    public static boolean bannerAd = false;
    public static boolean interstitialAd = false;
    public static String bannerAdId = "";
    public static String interstitialAdId = "";
    public static String publisherId = "";
    /**
     * How many channel clicks lead to one interstitial; with 2, the first click plays and the
     * second shows the ad, as ChannelAdapterTest checks.
     */
    public static int interstitialAdClick = 0;
    public static boolean homeAds = false;
    public static boolean catAds = false;
    public static String homeAdsId = "";
    public static String catAdsId = "";
    // The ad dialogs parse these as whole seconds, so they start as a parseable "0".
    public static String homeAdsTime = "0";
    public static String catAdsTime = "0";
    public static String startappAppId = "";
    public static int homeAdClick = 0;
    public static int catAdClick = 0;
    // true means AdMob, false StartApp.
    public static boolean bannerAdProvider = false;
    /**
     * Same meaning as bannerAdProvider, as ChannelAdapterTest's interstitial rounds use it.
     */
    public static boolean interstitialAdProvider = false;
    public static boolean homeAdProvider = false;
    public static boolean catAdProvider = false;

    // Counters shared by all screens: home/category ad openings and channel clicks.
    public static int adCounter = 0;
    /**
     * Compared with interstitialAdClick to decide when an interstitial is due.
     */
    public static int clickCount = 0;
}
