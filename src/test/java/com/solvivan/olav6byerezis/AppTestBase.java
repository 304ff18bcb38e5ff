/*
 * Sets up the shared environment for the Robolectric screen tests. Before each test it starts a
 * fresh stub API server from the JSON fixture, points the app's static URL settings at it, zeroes
 * the ad counters and registers Picasso's content provider. After each test it stops the server.
 * Subclasses edit the fixture through server, wait for answers with idleUntil, and read laid-out
 * grids with rowTexts.
 */
package com.solvivan.olav6byerezis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvivan.util.AdSettings;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStubServer;

/**
 * Each test gets the stub API server on loopback, fed from stubs/api-data.json, with the app's
 * URL settings pointed at it, and Picasso's provider created as the host would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new instance is built from the fixture file before every test, so fixture edits a test
     * makes do not carry into the next one.
     */
    protected ApiStubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiStubServer(Paths.get("stubs/api-data.json"));
        server.start();
        // These AdSettings fields are static and outlive a test, so they are overwritten every
        // time. The counters are zeroed because the ad tests count screen openings from zero.
        AdSettings.API_URL = server.apiUrl();
        AdSettings.COUNTRY_URL = server.countryUrl();
        AdSettings.adCounter = 0;
        AdSettings.clickCount = 0;
        Robolectric.setupContentProvider(PicassoProvider.class, "com.solvivan.olav6byerezis.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (loopj answers on its own thread). */
    protected static void idleUntil(BooleanSupplier condition) {
        // Polls at most 250 times with a 20 ms sleep each, about 5 seconds in all. A condition
        // that never holds simply ends the loop without failing here, and the caller's assertions
        // report it. The final idle runs whatever the last answer posted.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lays the grid out and returns the texts of its rows. */
    protected static List<String> rowTexts(RecyclerView grid) {
        // An exact 1080x4000 measure and layout pass makes the RecyclerView create its row views;
        // without it getChildCount stays zero. Only rows that fit within 4000 px are returned.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }
}
