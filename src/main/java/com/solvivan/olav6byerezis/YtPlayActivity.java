/*
 * Plays one YouTube video whose id arrives in the "id" intent extra. onCreate sets up the player
 * view with the API key and this activity as listener. A successful setup loads the video unless
 * the player restored its own state. If setup fails, the base class retries it on the same view.
 */
package com.solvivan.olav6byerezis;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class YtPlayActivity extends BaseYouTubeActivity {

    private String videoId;
    YouTubePlayer player;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yt_play);
        // videoId is null when the starting intent has no "id" extra.
        videoId = getIntent().getStringExtra("id");
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_view);
        youTubePlayerView.initialize(getString(R.string.youtube_api_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player keeps its earlier video and position, so loading again would restart
        // playback.
        if (!wasRestored) {
            this.player = youTubePlayer;
            youTubePlayer.loadVideo(videoId);
        }
    }

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        // Returns the view that onCreate set up, so a retry from the base class reuses it.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }
}
