// Stand-in for PiracyChecker's refusal reasons; no package registry serves that library.
// Written from this app's caller; holds only the reason the stand-in checks.
package com.github.javiersantos.piracychecker.enums;

/**
 * Why a licence check refused.
 */
public enum PiracyCheckerError {
    /** The app's signing certificate is not the expected one, or could not be read. */
    SIGNATURE_NOT_VALID
}
