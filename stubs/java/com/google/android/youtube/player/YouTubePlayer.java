// Stand-in for the YouTube Android Player API's player; no package registry serves that API.
// Written from this app's callers.
package com.google.android.youtube.player;

/**
 * A player handed over by a successful initialization.
 */
public interface YouTubePlayer {

    /** Loads the video with this id. */
    void loadVideo(String videoId);

    /** Something that can make a player, such as YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /** Told, on the main thread, how an initialization ended. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
