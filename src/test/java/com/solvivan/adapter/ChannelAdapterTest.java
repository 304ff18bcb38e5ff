/*
 * Drives LatestActivity's channel grid against the stub API data of the shared test base. Rows are
 * found by their visible text and clicked or long-clicked, then the started intent, the shown
 * dialogs or the favourite table are checked. Player apps are faked by installing bare package
 * entries, and the stub data can be edited before open() so the screen loads the changed channels.
 */
package com.solvivan.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.solvivan.database.FavouriteDbHelper;
import com.solvivan.olav6byerezis.AppTestBase;
import com.solvivan.olav6byerezis.LatestActivity;
import com.solvivan.olav6byerezis.R;
import com.solvivan.olav6byerezis.ReportChannelActivity;
import com.solvivan.olav6byerezis.YtPlayActivity;
import com.solvivan.util.AdSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 10 and 11: a channel row's click and long click, in the latest channels' grid. */
public class ChannelAdapterTest extends AppTestBase {

    /**
     * The packages that live-channel intents are addressed to.
     */
    private static final String VLC = "org.videolan.vlc", MX = "com.mxtech.videoplayer.ad", WUFFY = "co.wuffy.player";

    private Activity screen;
    private RecyclerView grid;

    @Before
    public void noInterstitial() {
        // AdSettings statics outlive a test, so a value set by an earlier test would otherwise
        // carry over.
        AdSettings.interstitialAd = false;
    }

    private void open() {
        // setup() takes the activity through create, start and resume; the grid fills only once
        // the stub reply is handled, which idleUntil waits for.
        screen = Robolectric.buildActivity(LatestActivity.class).setup().get();
        grid = screen.findViewById(R.id.recyclerView);
        idleUntil(() -> grid.getAdapter() != null);
        rowTexts(grid);
    }

    /**
     * Searches only the rows the grid has laid out as children, so a channel scrolled out of view
     * is reported as missing.
     */
    private View row(String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(name)) {
                return row.findViewById(R.id.rootLayout);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Clicks the row and returns the activity it started at once, if any. */
    private Intent click(String name) {
        row(name).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call only sees
        // activities started after it; null means nothing was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    private void assertPlays(String name, String player, String path, String agent) {
        Intent intent = click(name);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(player, intent.getPackage());
        // The expected URL is the stub's API URL with /api.php replaced by the path, so …/api.php
        // becomes …/live/world-news.m3u8 on the same host.
        assertEquals(server.apiUrl().replace("/api.php", path), intent.getDataString());
        // With no agent the intent must carry no headers extra at all; otherwise it carries a
        // two-element array of header name and value.
        assertArrayEquals(agent == null ? null : new String[]{"User-Agent", agent}, intent.getStringArrayExtra("headers"));
    }

    @Test
    public void liveChannelsOpenTheirPlayerAndOthersTheYoutubePlayer() {
        JsonArray channels = server.data().getAsJsonArray("channels");
        // Edited before open() so the screen loads the changed data; these set the third channel's
        // user agent and the fifth channel's player.
        channels.get(2).getAsJsonObject().addProperty("channel_user_agent", "Sports/2");
        channels.get(4).getAsJsonObject().addProperty("channel_player", "Other");
        // All three players are installed, so every live channel starts its player instead of the
        // download dialog.
        install(VLC, MX, WUFFY);
        open();
        assertPlays("World News 24", VLC, "/live/world-news.m3u8", null);
        assertPlays("City News", MX, "/live/city-news.m3u8", "LiveTV/1.0");
        assertPlays("Sports One", WUFFY, "/live/sports-one.m3u8", "Sports/2");
        // An unknown player name falls back to VLC.
        assertPlays("Music Hits", VLC, "/live/music-hits.m3u8", null);
        Intent youtube = click("Football Highlights");
        assertEquals(YtPlayActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", youtube.getStringExtra("id"));
    }

    @Test
    public void aMissingPlayerOffersItsDownload() {
        open();
        String[][] cases = {{"World News 24", "VLC Player"}, {"City News", "MX Player"}, {"Sports One", "Wuffy Player"}};
        for (String[] channel : cases) {
            // No player is installed, so nothing starts and a dialog names the player to download
            // through the download_msg format.
            assertNull(click(channel[0]));
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(screen.getString(R.string.download_msg, channel[1]), message.getText().toString());
        }
    }

    @Test
    public void everyInterstitialAdClickThClickShowsAnAdThenPlays() {
        install(VLC);
        AdSettings.interstitialAd = true;
        // With 2, every second click shows an ad before playing.
        AdSettings.interstitialAdClick = 2;
        open();
        // AdMob, StartApp (which needs no id), then AdMob failing to load without an id: it plays
        // all the same. The count restarts after each ad.
        Object[][] rounds = {{true, "interstitial-ad", 1}, {false, "", 2}, {true, "", 2}};
        // Each round holds the provider, the ad unit id and the expected total of dialogs shown
        // since the test began.
        for (Object[] round : rounds) {
            AdSettings.interstitialAdProvider = (Boolean) round[0];
            AdSettings.interstitialAdId = (String) round[1];
            // The first click of each round plays straight away; the second starts nothing,
            // because the ad comes first.
            assertNotNull(click("World News 24"));
            assertNull(click("World News 24"));
            // Lets the ad flow finish on the main looper; afterwards no dialog may still be
            // showing, and the player intent must have been started.
            ShadowLooper.idleMainLooper();
            // getShownDialogs counts every dialog shown so far, so the third round's 2 means that
            // round added no dialog.
            assertEquals(round[2], ShadowDialog.getShownDialogs().size());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(VLC, shadowOf(screen).getNextStartedActivity().getPackage());
        }
    }

    /** Long-clicks the row, checks that the dialog shows and names the channel, and returns it. */
    private Dialog longClick(String name) {
        row(name).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(name, ((TextView) dialog.findViewById(R.id.textChannelName)).getText().toString());
        return dialog;
    }

    @Test
    public void longClickAddsRemovesAndReportsTheChannel() {
        open();
        // Opens the same database file the app writes, so the test reads the rows the dialog
        // stores.
        FavouriteDbHelper favourites = new FavouriteDbHelper(screen);
        Dialog dialog = longClick("City News");
        assertEquals(View.GONE, dialog.findViewById(R.id.textRemoveFavourite).getVisibility());
        dialog.findViewById(R.id.textFavourite).performClick();
        // Reads the row for City News, whose stub id is 2, straight from the table.
        Cursor row = favourites.getReadableDatabase().rawQuery(
                "SELECT title, image, url, user_agent, type FROM favourite WHERE id = ?", new String[]{"2"});
        assertTrue(row.moveToFirst());
        assertEquals("City News", row.getString(0));
        assertEquals(server.apiUrl().replace("/api.php", "/img.png"), row.getString(1));
        assertEquals(server.apiUrl().replace("/api.php", "/live/city-news.m3u8"), row.getString(2));
        assertEquals("LiveTV/1.0", row.getString(3));
        assertEquals("live_url", row.getString(4));
        row.close();

        dialog = longClick("City News");
        assertEquals(View.GONE, dialog.findViewById(R.id.textFavourite).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.textRemoveFavourite).getVisibility());
        dialog.findViewById(R.id.textRemoveFavourite).performClick();
        assertFalse(favourites.isFavourite("2"));

        longClick("City News").findViewById(R.id.textReport).performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportChannelActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("2", report.getStringExtra("Id"));
        assertEquals("City News", report.getStringExtra("cName"));
        assertEquals(server.apiUrl().replace("/api.php", "/img.png"), report.getStringExtra("cImage"));
    }
}
