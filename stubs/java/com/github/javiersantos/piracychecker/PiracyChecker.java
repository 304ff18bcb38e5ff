// Stand-in for the PiracyChecker licence-check library; no package registry serves it. Written
// from this app's caller. The check stays in force: it passes only when the app's real signing
// certificate matches the expected hash.
package com.github.javiersantos.piracychecker;

import android.content.Context;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.Display;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.utils.LibraryUtilsKt;

/**
 * Signature check. b() compares the hash of the app's signing certificate (see
 * LibraryUtilsKt.a) with the one given to a(String), then calls allow() on a match and
 * doNotAllow otherwise.
 */
public class PiracyChecker {

    private final Context context;
    private String expectedSignature;
    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    /** The caller shows its own dialog from doNotAllow, so the choice changes nothing here. */
    public PiracyChecker display(Display display) {
        return this;
    }

    /** The expected signing-certificate hash: Base64 of its SHA-1. */
    public PiracyChecker a(String signature) {
        this.expectedSignature = signature;
        return this;
    }

    /** The caller's extra switch; it neither turns off nor weakens the signature check. */
    public PiracyChecker a(boolean enabled) {
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Runs the check and reports to the callback. */
    public void b() {
        if (callback == null) {
            return;
        }
        String current = LibraryUtilsKt.a(context);
        if (!current.isEmpty() && current.equals(expectedSignature)) {
            callback.allow();
        } else {
            callback.doNotAllow(PiracyCheckerError.SIGNATURE_NOT_VALID, null);
        }
    }
}
