/*
 * Exercises the home screen against the stub server. It covers the category grid and its row
 * clicks, and how the app_details answer fills AdSettings and drives the banner, consent state and
 * update dialog. It also covers the interstitial that counts home fetches, drawer navigation, the
 * two-press back exit and the search box. Tests change app_details through details() before home()
 * builds the activity, so the screen's request sees the change.
 */
package com.solvivan.olav6byerezis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.consent.ads.AdConsentManager;
import com.google.gson.JsonObject;
import com.solvivan.util.AdSettings;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    /**
     * Every call creates, starts and resumes a new MainActivity, which issues its own requests.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Consumes the next recorded start, so repeated calls walk the started screens in order.
     */
    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the live object inside the server's data, so added properties change what later
     * requests receive.
     */
    private JsonObject details() {
        return server.data().getAsJsonObject("app_details");
    }

    @Test
    public void gridShowsCategoriesAndRowOpensItsChannels() {
        MainActivity activity = home();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("News", "Sports", "Music"), rowTexts(grid));
        // Row 1 is Sports; its Id "2" and name come from the fixture's category data.
        grid.getChildAt(1).findViewById(R.id.rootLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("Id"));
        assertEquals("Sports", intent.getStringExtra("name"));
    }

    @Test
    public void appDetailsFillSettingsShowBannerAndUpdateDialog() throws Exception {
        // The installed version is not reported as 2, so this triggers the update dialog. The last
        // dialog test leaves the version alone and gets no update dialog.
        details().addProperty("app_version", 2);
        details().addProperty("banner_ad", true);
        details().addProperty("banner_ad_id", "banner-unit");
        details().addProperty("startapp_app_id", "startapp-1");
        // The consent status is a private static field that persists between tests. Reflection
        // resets it to UNKNOWN, so the details answer has to move it to NON_PERSONALIZED.
        Field status = AdConsentManager.class.getDeclaredField("status");
        status.setAccessible(true);
        status.set(null, AdConsentManager.AdConsentStatus.UNKNOWN);
        MainActivity activity = home();
        // Waiting for any dialog waits for the details answer to have been applied, because the
        // update dialog comes out of that answer.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(AdSettings.bannerAd);
        assertTrue(AdSettings.bannerAdProvider);
        assertEquals("banner-unit", AdSettings.bannerAdId);
        assertEquals("startapp-1", AdSettings.startappAppId);
        // Neither homeAdClick nor publisherId was added above, so both values come from the
        // fixture's existing app_details.
        assertEquals(3, AdSettings.homeAdClick);
        assertEquals("pub-0000000000000000", AdSettings.publisherId);
        assertEquals(AdConsentManager.AdConsentStatus.NON_PERSONALIZED, AdConsentManager.getStatus());
        // A single child in the adView container means the banner was inserted.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());

        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.update_title),
                ((TextView) update.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // button1 is the positive button. Its effect is seen only after the looper is idled, so
        // the idle comes before the started intent is read.
        update.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download link sits next to the API script, so it is built by replacing api.php with
        // app.apk.
        assertEquals(AdSettings.API_URL.replace("api.php", "app.apk"), view.getDataString());
    }

    @Test
    public void everySecondFetchShowsCountingAdClosedOnDestroyAndSameVersionNoUpdate() {
        // With home_ad_click 2, the first fetch raises adCounter from 0 to 1 with no dialog. The
        // second fetch shows the dialog and sets the counter back to 0.
        details().addProperty("home_ads", true);
        details().addProperty("home_ad_click", 2);
        details().addProperty("home_ads_id", "home-unit");
        details().addProperty("home_ads_time", "5");
        home();
        idleUntil(() -> AdSettings.adCounter == 1);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The controller is kept so this screen can be destroyed later.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(0, AdSettings.adCounter);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        TextView seconds = ShadowDialog.getLatestDialog().findViewById(R.id.txt_ad_second);
        int left = Integer.parseInt(seconds.getText().toString());
        // home_ads_time "5" starts the countdown at 5, and one tick may pass while waiting, so any
        // value of at least 4 is accepted.
        assertTrue(left >= 4);
        // One simulated second must lower the shown number by exactly one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(String.valueOf(left - 1), seconds.getText().toString());
        // Destroying the screen closes the dialog at once, and its countdown with it.
        second.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerItemsOpenScreensOrHome() {
        MainActivity activity = home();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.menu_go_featured, R.id.menu_go_latest, R.id.menu_go_movie, R.id.menu_go_setting};
        Class<?>[] screens = {FeaturedActivity.class, LatestActivity.class, MovieActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Each item starts its own screen, and started consumes that start, so the loop checks
            // exactly one screen per item.
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started(activity));
        }
        // The live item starts no activity; it replaces the fragment in Container.
        // executePendingTransactions applies the commit before the comparison.
        Object before = activity.getSupportFragmentManager().findFragmentById(R.id.Container);
        menu.performIdentifierAction(R.id.menu_go_live, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotSame(before, activity.getSupportFragmentManager().findFragmentById(R.id.Container));
    }

    @Test
    public void backClosesDrawerThenExitsOnSecondPressWithinTwoSeconds() {
        MainActivity activity = home();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        // The close slides; nothing draws here, so the slide is stepped to its end by hand.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The first press only closed the drawer, so no toast may have been shown yet.
        assertEquals(0, ShadowToast.shownToastCount());

        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After 2 seconds the window has passed, so the next press shows the hint again instead of
        // exiting. The press after it lands inside the window and finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchSubmitOpensSearchWithQuery() {
        MainActivity activity = home();
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("news", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("news", intent.getStringExtra("search"));
    }
}
