/*
 * Covers the smaller screens one at a time: the report form, the YouTube and video players, the
 * settings switches and links, the privacy page, the about text and the right-to-left layout
 * switch. start builds a screen with string extras given in name/value pairs and returns it
 * resumed. offline removes the active network so screens take their no-connection branch. Checks
 * that involve the server wait with idleUntil and read what the stub recorded.
 */
package com.solvivan.olav6byerezis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

public class ScreensTest extends AppTestBase {

    /**
     * Extras are read in pairs; a null value, as report passes for cImage, is stored as a null
     * String extra.
     */
    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screens under test report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Opens the report form for channel 4, types the text and presses submit, leaving the checks
     * to the caller.
     */
    private static Activity report(String text) {
        Activity a = start(ReportChannelActivity.class, "Id", "4", "cName", "Football Highlights", "cImage", null);
        ((EditText) a.findViewById(R.id.editIssue)).setText(text);
        a.findViewById(R.id.btn_submit).performClick();
        return a;
    }

    @Test
    public void reportSendsTextShowsReplyAndClears() {
        report(""); // empty text: nothing may be sent
        Activity a = report("No picture");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Exactly one recorded report proves the empty submission sent nothing.
        assertEquals(1, server.reports().size());
        JsonObject sent = server.reports().get(0);
        assertEquals("4", sent.get("channel_id").getAsString());
        assertEquals("No picture", sent.get("report").getAsString());
        assertEquals("Report sent successfully", ShadowToast.getTextOfLatestToast());
        // The field is cleared after success; the offline test shows the text is kept when nothing
        // was sent.
        assertEquals("", ((EditText) a.findViewById(R.id.editIssue)).getText().toString());
    }

    @Test
    public void reportOfflineShowsConnectionToast() {
        offline();
        Activity a = report("No sound");
        assertEquals(a.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        assertEquals("No sound", ((EditText) a.findViewById(R.id.editIssue)).getText().toString());
    }

    @Test
    public void youTubePlayerLoadsIdAndRetriesOnDialogResult() {
        // The player view is read as a TextView whose text shows the video id it was asked to
        // load.
        YtPlayActivity a = start(YtPlayActivity.class, "id", "aqz-KE-bpKQ");
        TextView view = a.findViewById(R.id.youtube_view);
        ShadowLooper.idleMainLooper();
        assertEquals("aqz-KE-bpKQ", view.getText().toString());
        // Clearing the text makes any reload visible.
        view.setText("");
        // The reload is tied to request code 1, not the result: request 2 with RESULT_OK loads
        // nothing, while request 1 reloads even when cancelled.
        a.onActivityResult(2, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("", view.getText().toString());
        a.onActivityResult(1, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("aqz-KE-bpKQ", view.getText().toString());
    }

    @Test
    public void youTubeUnrecoverableFailureShowsToast() {
        // The stand-in's only result is not user-recoverable, so the dialog branch is not reachable.
        YtPlayActivity a = start(YtPlayActivity.class, "id", "x");
        a.onInitializationFailure((YouTubePlayerView) a.findViewById(R.id.youtube_view),
                YouTubeInitializationResult.MISSING_DEVELOPER_KEY);
        // The toast includes the failure result's name in parentheses.
        assertEquals("The player could not start (MISSING_DEVELOPER_KEY)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPlayerPlaysUrl() {
        Activity a = start(VideoPlayActivity.class, "videoUrl", "http://127.0.0.1/videos/sample.mp4");
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoView));
        assertEquals("http://127.0.0.1/videos/sample.mp4", video.getVideoURIString());
        // START means playback was started, not just that the URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void settingsSwitchesShowAndStoreState() {
        Activity a = start(SettingActivity.class);
        Switch notification = a.findViewById(R.id.switch_notification);
        Switch player = a.findViewById(R.id.switch_player);
        // Both switches default to on. One click each turns them off, and the app's stored flags
        // must follow. A fresh screen must read the stored state back.
        assertTrue(notification.isChecked() && player.isChecked());
        notification.performClick();
        player.performClick();
        MyApplication app = MyApplication.getInstance();
        assertFalse(app.isNotificationEnabled() || app.isPlayerEnabled());
        a = start(SettingActivity.class);
        assertFalse(((Switch) a.findViewById(R.id.switch_notification)).isChecked()
                || ((Switch) a.findViewById(R.id.switch_player)).isChecked());
    }

    @Test
    public void settingsOpenAboutPrivacyAndShare() {
        Activity a = start(SettingActivity.class);
        a.findViewById(R.id.lytAbout).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.lytPrivacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.lytShareApp).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is share_msg directly followed by the package name.
        assertEquals(a.getString(R.string.share_msg) + a.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsRateOpensMarketOrWebLink() {
        Activity a = start(SettingActivity.class);
        // With checkActivities on, starting an intent that nothing resolves throws instead of
        // being recorded, so only links a viewer can open succeed.
        shadowOf(a.getApplication()).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=" + a.getPackageName();
        String market = "market://details?id=" + a.getPackageName();
        // At first only the web link resolves, so the market attempt cannot open and the web link
        // is what the click ends on. Once the market link also resolves, it is the one opened.
        resolve(web);
        a.findViewById(R.id.lytRateApp).performClick();
        assertEquals(web, lastStarted(a));
        resolve(market);
        a.findViewById(R.id.lytRateApp).performClick();
        assertEquals(market, lastStarted(a));
    }

    /**
     * Registers a dummy viewer for ACTION_VIEW on exactly this uri.
     */
    private static void resolve(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    /**
     * Drains every start recorded since the last call and returns the data of the last one. Each
     * click is therefore judged by what it finally opened, and the queue is empty for the next
     * click.
     */
    private static String lastStarted(Activity a) {
        String last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            last = i.getDataString();
        }
        return last;
    }

    @Test
    public void privacyShowsPolicyLeftToRight() {
        Activity a = start(PrivacyActivity.class);
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
        // The page is loaded with loadDataWithBaseURL only after the server answers.
        idleUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        String page = web.getLastLoadDataWithBaseURL().data;
        // The default isRTL gives a left-to-right page, and it must contain the fixture's policy
        // text.
        assertTrue(page.startsWith("<html dir=ltr>"));
        assertTrue(page.contains(server.data().getAsJsonObject("app_details").get("app_privacy_policy").getAsString()));
    }

    @Test
    public void privacyOfflineShowsToastAndLoadsNothing() {
        offline();
        Activity a = start(PrivacyActivity.class);
        assertEquals(a.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Activity a = start(AboutUsActivity.class);
        assertEquals("Live TV, version 1.0: live TV channels, movies and videos.",
                ((TextView) a.findViewById(R.id.textAbout)).getText().toString());
    }

    /** AboutUsActivity as built with isRTL "true": the shipped value can't be switched by qualifiers. */
    public static class RtlAboutUsActivity extends AboutUsActivity {
        /**
         * Built once and reused, so every lookup on this activity sees the same override.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // Wraps the same assets, metrics and configuration. Only isRTL's string changes;
                // every other id uses the normal lookup.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.isRTL ? "true" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void layoutDirectionFollowsIsRtl() {
        // The default value gives a left-to-right decor view; the overridden value gives
        // right-to-left.
        assertEquals(View.LAYOUT_DIRECTION_LTR, start(AboutUsActivity.class).getWindow().getDecorView().getLayoutDirection());
        assertEquals(View.LAYOUT_DIRECTION_RTL, start(RtlAboutUsActivity.class).getWindow().getDecorView().getLayoutDirection());
    }
}
