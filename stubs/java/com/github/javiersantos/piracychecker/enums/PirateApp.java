// Stand-in for PiracyChecker's description of a pirate app; no package registry serves that
// library. The stand-in looks for no such apps, so it always reports null in its place.
package com.github.javiersantos.piracychecker.enums;

/**
 * An installed app that caused a refusal.
 */
public class PirateApp {
}
