/*
 * Two static helpers: a connectivity check on the active network and a regex lookup of a YouTube
 * video id.
 */
package com.solvivan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The connectivity check and the YouTube id lookup.
 */
public class NetworkUtils {

    // The id after watch?v= (or &v=), youtu.be/ or embed/.
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([\\w-]+)");

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Returns the video id of a YouTube URL; anything else (such as a bare id) comes back as it
     * is.
     */
    public static String extractVideoId(String url) {
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : url;
    }
}
