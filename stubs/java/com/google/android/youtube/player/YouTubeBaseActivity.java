// Stand-in for the YouTube Android Player API's base activity; no package registry serves that
// API. Written from this app's callers.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Activity that hosts a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {

    /** Called by the error dialog's button: hands the request code back as an activity result. */
    void onErrorDialogDone(int requestCode) {
        onActivityResult(requestCode, RESULT_OK, null);
    }
}
