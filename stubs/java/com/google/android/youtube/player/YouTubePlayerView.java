// Stand-in for the YouTube Android Player API's player view; no package registry serves that
// API. Written from this app's callers. It calls no network: the player shows the loaded
// video's id as text.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * View that makes a player. initialize reports through the main looper; it fails only for an
 * empty developer key.
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        // This stub accepts any Context, while the YouTube API's view throws IllegalStateException
        // unless its activity extends YouTubeBaseActivity.
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (developerKey == null || developerKey.trim().isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            YouTubeInitializationResult.MISSING_DEVELOPER_KEY);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                }
            }
        });
    }

    /** Player whose loaded video this view shows. */
    private class Player implements YouTubePlayer {
        @Override
        public void loadVideo(String videoId) {
            setText(videoId);
        }
    }
}
