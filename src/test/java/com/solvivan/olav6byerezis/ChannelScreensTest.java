/*
 * Drives the search, category, featured, latest and movie screens against the stub server. It
 * checks the rows each grid shows, the not-found layout on empty or failed answers, how often the
 * category ad dialog appears, and which player a movie row opens. Every screen is built through
 * open, which fills the intent from name/value pairs and keeps the controller in opened so a test
 * can destroy it. It then waits until the grid has an adapter or the not-found layout is visible.
 */
package com.solvivan.olav6byerezis;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;
import com.solvivan.util.AdSettings;
import com.startapp.android.publish.ads.banner.Mrec;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 (search results), 7, 8, 9 and 13: the channel and video grids. */
public class ChannelScreensTest extends AppTestBase {

    /**
     * AppTestBase does not reset catAds, so each test starts with category ads off and only the ad
     * test turns them on.
     */
    @Before
    public void noCategoryAds() {
        AdSettings.catAds = false;
    }

    /** The last screen that open created. */
    private static ActivityController<? extends Activity> opened;

    /** Creates the screen with the extras (name, value, ...) and waits for its answer. */
    private static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are read in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The field is static and overwritten on every call, so only the most recent screen can be
        // destroyed through it.
        opened = Robolectric.buildActivity(screen, intent).setup();
        Activity activity = opened.get();
        // Either outcome ends the wait: an adapter for a list with rows, or the visible not-found
        // layout for an empty or failed answer.
        idleUntil(() -> grid(activity).getAdapter() != null || notFound(activity));
        return activity;
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static boolean notFound(Activity activity) {
        return activity.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE;
    }

    private static View adIn(Dialog dialog) {
        assertTrue(dialog.isShowing());
        // The ad view is the first child of the dialog's banner_full container; callers check its
        // class to tell which provider was used.
        return ((ViewGroup) dialog.findViewById(R.id.banner_full)).getChildAt(0);
    }

    @Test
    public void searchShowsTheMatchingChannelsOrNotFound() {
        Activity found = open(SearchActivity.class, "search", "news");
        assertEquals(asList("World News 24", "City News"), rowTexts(grid(found)));
        assertFalse(notFound(found));
        assertTrue(notFound(open(SearchActivity.class, "search", "nothing like it")));
    }

    @Test
    public void categoryShowsItsChannelsOrNotFoundOnAnEmptyListOrAFailure() {
        Activity news = open(CategoryItemActivity.class, "Id", "1", "name", "News");
        assertEquals("News", news.getTitle().toString());
        assertEquals(asList("World News 24", "City News"), rowTexts(grid(news)));
        assertFalse(notFound(news));
        // Id 9 gives an empty channel list from the fixture, which must show not-found rather than
        // an empty grid.
        assertTrue(notFound(open(CategoryItemActivity.class, "Id", "9", "name", "None")));
        // Without its channel list the stub answers 400.
        server.data().remove("channels");
        // Same request as the first one above, so only the removed data makes the difference.
        assertTrue(notFound(open(CategoryItemActivity.class, "Id", "1", "name", "News")));
    }

    @Test
    public void everyCatAdClickThOpeningShowsTheAdDialogOfItsProvider() {
        AdSettings.catAds = true;
        // With catAdClick 2 the dialog shows on every second opening: the 1st shows none, the 2nd
        // shows one, then the count restarts. catAdProvider true expects an AdView, false a
        // StartApp Mrec.
        AdSettings.catAdClick = 2;
        AdSettings.catAdsTime = "5";
        AdSettings.catAdsId = "cat-ad";
        AdSettings.catAdProvider = true;
        open(CategoryItemActivity.class, "Id", "1");
        assertNull(ShadowDialog.getLatestDialog());
        open(CategoryItemActivity.class, "Id", "1");
        assertTrue(adIn(ShadowDialog.getLatestDialog()) instanceof AdView);
        // The counter restarted: the 3rd opening shows nothing, the 4th the StartApp Mrec.
        AdSettings.catAdProvider = false;
        open(CategoryItemActivity.class, "Id", "1");
        // Still exactly one shown dialog proves the 3rd opening added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        open(CategoryItemActivity.class, "Id", "1");
        assertTrue(adIn(ShadowDialog.getLatestDialog()) instanceof Mrec);
        // Destroying the screen closes the dialog at once, and its countdown with it.
        opened.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void featuredShowsTheFeaturedChannelsOrNotFound() {
        assertEquals(asList("World News 24", "Sports One", "Classic Radio TV"), rowTexts(grid(open(FeaturedActivity.class))));
        // JsonObject.add on an existing key replaces it, so the fixture's channels become an empty
        // array.
        server.data().add("channels", new JsonArray());
        assertTrue(notFound(open(FeaturedActivity.class)));
    }

    @Test
    public void latestShowsAllChannelsNewestFirstOrNotFound() {
        // All six fixture channels are shown, newest first.
        assertEquals(asList("Classic Radio TV", "Football Highlights", "City News", "Sports One", "Music Hits",
                "World News 24"), rowTexts(grid(open(LatestActivity.class))));
        server.data().add("channels", new JsonArray());
        assertTrue(notFound(open(LatestActivity.class)));
    }

    @Test
    public void moviesOpenYoutubeRowsInYtPlayAndOthersInVideoPlay() {
        Activity movies = open(MovieActivity.class);
        RecyclerView grid = grid(movies);
        assertEquals(asList("Concert Trailer", "Sample Movie"), rowTexts(grid));
        // getNextStartedActivity consumes the intent, so after the second click the next call
        // reads that click's intent.
        grid.getChildAt(0).findViewById(R.id.rootLayout).performClick();
        Intent youtube = shadowOf(movies).getNextStartedActivity();
        assertEquals(YtPlayActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("aqz-KE-bpKQ", youtube.getStringExtra("id"));
        grid.getChildAt(1).findViewById(R.id.rootLayout).performClick();
        Intent video = shadowOf(movies).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // The video URL is expected on the same host and port as the API, so it is built from
        // apiUrl by replacing api.php with videos/sample.mp4.
        assertEquals(server.apiUrl().replace("api.php", "videos/sample.mp4"), video.getStringExtra("videoUrl"));
    }
}
