// Stand-in for PiracyChecker's result callback; no package registry serves that library.
// Written from this app's caller.
package com.github.javiersantos.piracychecker.callbacks;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

/**
 * Told the result of a licence check.
 */
public interface PiracyCheckerCallback {

    void allow();

    /** pirateApp names an app that caused the refusal, or is null. */
    void doNotAllow(PiracyCheckerError error, PirateApp pirateApp);
}
