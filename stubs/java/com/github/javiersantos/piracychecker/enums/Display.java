// Stand-in for PiracyChecker's display choice; no package registry serves that library.
// Written from this app's caller.
package com.github.javiersantos.piracychecker.enums;

/**
 * How a refusal is meant to be shown.
 */
public enum Display {
    /**
     * PiracyChecker also offers ACTIVITY, which this stub lacks.
     */
    DIALOG
}
