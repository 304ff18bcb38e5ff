// Stand-in for the YouTube Android Player API's initialization result; no package registry serves
// that API. Written from this app's callers; holds only the failure the stand-in can see.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Why a player could not be made.
 */
public enum YouTubeInitializationResult {

    /** The developer key is empty; only the app's developer can fix that. */
    MISSING_DEVELOPER_KEY(false);

    private final boolean userRecoverable;

    YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    /**
     * A plain dialog naming the error. Its button reports back to a YouTubeBaseActivity's
     * onActivityResult with requestCode, as a recovery screen would, so the activity can retry.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube player could not start: " + name())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof YouTubeBaseActivity) {
                            ((YouTubeBaseActivity) activity).onErrorDialogDone(requestCode);
                        }
                    }
                })
                .create();
    }
}
