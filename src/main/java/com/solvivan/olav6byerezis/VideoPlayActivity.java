/*
 * Opens the window full screen, binds a MediaController to the VideoView and starts playing the
 * URL passed as the videoUrl extra. Nothing else controls playback: pausing and seeking come from
 * the controller's buttons.
 */
package com.solvivan.olav6byerezis;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays the "videoUrl" extra full screen, with the standard media controls.
 */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has no action bar; this hides the status bar too.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);

        String url = getIntent().getStringExtra("videoUrl");
        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        // Called right after setting the URI; VideoView begins once the media is prepared.
        videoView.start();
    }
}
