/*
 * Tests the launch screen's sequence: the signature check, then the connectivity check, the
 * country lookup and the ad and country lists from the stub server, then either a block dialog or
 * the main screen after one second. Here the check ends at the pirated dialog, so allow() locates
 * the splash's anonymous PiracyCheckerCallback class and calls its allow() on the same splash.
 * Tests first change the country table, the country list or the installed packages. They then read
 * the splash's countries and countryCode fields to know the answers arrived.
 */
package com.solvivan.olav6byerezis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.google.gson.JsonObject;
import com.solvivan.util.AdSettings;

import java.lang.reflect.Constructor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTestBase {

    /**
     * Installing this package alone brings the ad-block dialog, so it must be a name in the stub's
     * list.
     */
    private static final String BLOCKED = "com.example.blocked";

    private SplashActivity splash;

    /** The splash created from the launcher; its signature check ends at the pirated dialog. */
    private Dialog launch() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the splash's own code that follows a passed check: its callback's allow(). */
    private void allow() throws Exception {
        launch();
        // Anonymous classes are named Outer$1, Outer$2 and so on. The loop stops at the first one
        // that implements PiracyCheckerCallback; if none does, Class.forName throws
        // ClassNotFoundException and the test fails.
        for (int i = 1; ; i++) {
            Class<?> c = Class.forName(SplashActivity.class.getName() + "$" + i);
            if (PiracyCheckerCallback.class.isAssignableFrom(c)) {
                // The anonymous class's constructor takes the enclosing splash, so allow() acts on
                // the same activity launch() created.
                Constructor<?> init = c.getDeclaredConstructors()[0];
                init.setAccessible(true);
                ((PiracyCheckerCallback) init.newInstance(splash)).allow();
                return;
            }
        }
    }

    /** Waits for the ad and country lists, after which the splash has decided. */
    private void allowAndWait() throws Exception {
        allow();
        idleUntil(() -> !splash.countries.isEmpty());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Presses the dialog's button; its listener runs from the looper. */
    private static void click(Dialog dialog) {
        dialog.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertDialog(Dialog dialog, int title, int message) {
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(title), text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals(dialog.getContext().getString(message), text(dialog, android.R.id.message));
    }

    private void assertMainOpensAfterOneSecond() {
        ShadowActivity shadow = shadowOf(splash);
        // Nothing may start before the one-second delay.
        assertNull(shadow.peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherShowsPiratedDialogWhoseButtonFinishes() {
        Dialog dialog = launch();
        assertDialog(dialog, R.string.pirated_title, R.string.pirated_msg);
        click(dialog);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unblockedOpensMainAfterOneSecond() throws Exception {
        allowAndWait();
        assertEquals("US", splash.countryCode);
        assertMainOpensAfterOneSecond();
    }

    @Test
    public void offlineOnlyToasts() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        allow();
        // The toast is checked without idling, so the offline branch shows it during allow()
        // itself.
        assertEquals(splash.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLookupOrListsToast() throws Exception {
        // Removing loopback from the country table makes the lookup fail, which gives the first
        // toast.
        server.data().getAsJsonObject("country_table").remove("127.0.0.1");
        allow();
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(splash.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());

        server.data().getAsJsonObject("country_table").addProperty("127.0.0.1", "US");
        // In the second round the lookup succeeds (countryCode US), but the lists request goes to
        // a missing path and fails, giving the second toast.
        AdSettings.API_URL = AdSettings.API_URL.replace("api.php", "missing");
        allow();
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("US", splash.countryCode);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void backDuringTheWaitSkipsMain() throws Exception {
        allowAndWait();
        // A back press during the one-second wait must cancel the pending start of the main
        // screen.
        splash.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void listedCountryShowsBlockDialogWhoseOkFinishes() throws Exception {
        JsonObject country = new JsonObject();
        country.addProperty("country_name", "Testland");
        // The code matches the loopback entry's country, US, so this country is now on the block
        // list.
        country.addProperty("country_code", "US");
        server.data().getAsJsonArray("country_list").add(country);
        allowAndWait();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertDialog(dialog, R.string.country_block_title, R.string.country_block_msg);
        click(dialog);
        assertTrue(splash.isFinishing());
        // Even after the delay, the main screen must not start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void installedListedAppAsksUninstallAndResultRechecks() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = BLOCKED;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        allowAndWait();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertDialog(dialog, R.string.ad_block_title, R.string.ad_block_msg);

        click(dialog);
        // The positive button asks for the blocked package's removal with startActivityForResult
        // and a package: URI.
        ShadowActivity.IntentForResult uninstall = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:" + BLOCKED, uninstall.intent.getDataString());
        // The same start is also in the plain started list. Consuming it keeps the null peek in
        // assertMainOpensAfterOneSecond true until the main screen starts.
        shadowOf(splash).getNextStartedActivity();

        // Cancelled: still installed, so the dialog comes again.
        shadowOf(splash).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertDialog(again, R.string.ad_block_title, R.string.ad_block_msg);

        // Removed: the re-check goes on to the main screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(BLOCKED);
        shadowOf(splash).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertMainOpensAfterOneSecond();
    }
}
