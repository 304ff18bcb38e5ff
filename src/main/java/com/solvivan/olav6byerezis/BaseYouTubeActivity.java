/*
 * Shared base for YouTube player screens. When player setup fails, it shows the library's recovery
 * dialog if the error is one the user can fix, or a long toast with the error text if not. When
 * that dialog's activity result comes back, it runs setup again on the provider the subclass
 * returns.
 */
package com.solvivan.olav6byerezis;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class BaseYouTubeActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Request code 1 is the value onActivityResult checks before it tries setup again.
            result.getErrorDialog(this, 1).show();
        } else {
            // The error_player string must hold a format placeholder, which is filled with the
            // result's text.
            String errorMessage = String.format(getString(R.string.error_player), result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    // retries the player initialization after the error dialog returns
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1)
            getPlayerProvider().initialize(getString(R.string.youtube_api_key), this);
    }

    /**
     * Subclasses return the view they set up in onCreate, so a retry reuses that same player view.
     */
    protected abstract YouTubePlayer.Provider getPlayerProvider();
}
