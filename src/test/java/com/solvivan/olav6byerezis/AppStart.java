/*
 * Starts the stub API from stubs/api-data.json and points both AdSettings URLs at it. It then
 * launches whatever activity the manifest marks as launcher, lets queued work run for about a
 * second and prints the visible texts of the topmost window, which is the showing dialog if there
 * is one.
 */
package com.solvivan.olav6byerezis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivan.util.AdSettings;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStubServer;

/**
 * The app's start (README): the stub API server up on this machine with the settings pointed at
 * it, then Robolectric, the host here, creates the application and the launcher activity named in
 * the manifest; it prints what the screen shows once it settles.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiStubServer server = new ApiStubServer(Paths.get("stubs/api-data.json"));
        server.start();
        // Set before the activity is built, since screens read these statics when they send
        // requests.
        AdSettings.API_URL = server.apiUrl();
        AdSettings.COUNTRY_URL = server.countryUrl();
        // Registers Picasso's provider under the authority built from the app's package name, so
        // Picasso has its context before any image loads.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.solvivan.olav6byerezis.com.squareup.picasso");
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // 20 rounds of idling plus a 50 ms sleep, about one second in all, let replies from
        // background HTTP threads reach the main looper and be handled.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Started " + activity.getClass().getSimpleName() + "; it shows:");
        // A showing dialog covers the activity, so its views are printed instead.
        print(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, since its children are not on screen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; nested layouts are walked depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
