/*
 * Shows one category's channels in a grid by posting a signed, Base64-encoded request to
 * AdSettings.API_URL and turning the "LIVETV" array of the reply into Favourite items. onCreate
 * sets up the toolbar, banner and grid, calls loadChannels only when NetworkUtils reports a
 * connection, and may then start loading a full-screen ad. The HTTP callbacks set what is visible
 * through showProgress and setupAdapter, which switch between the progress bar, the grid and the
 * not-found layout. The AdMob path and the StartApp path both end in a non-cancelable dialog, and
 * they share the adDialog and adTimer fields that onDestroy cleans up.
 */
package com.solvivan.olav6byerezis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.consent.ads.AdConsentManager;
import com.solvivan.adapter.ChannelAdapter;
import com.solvivan.model.Favourite;
import com.solvivan.util.AdHelper;
import com.solvivan.util.AdSettings;
import com.solvivan.util.GridSpacingItemDecoration;
import com.solvivan.util.NetworkUtils;
import com.solvivan.util.RtlHelper;
import com.solvivan.util.SignedRequest;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;

import cz.msebera.android.httpclient.Header;

import info.awesomedevelopment.tvgrid.library.TVGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Grid of the channels in one category, whose id and title come from the "Id" and "name" intent
 * extras. Besides the bottom banner, every catAdClick-th opening also shows a full-screen ad
 * dialog.
 */
public class CategoryItemActivity extends AppCompatActivity {

    /**
     * Filled only by the success callback of loadChannels and then handed to ChannelAdapter in
     * setupAdapter.
     */
    ArrayList<Favourite> channelList;
    public TVGridView gridView;
    /**
     * getStringExtra gives null for a missing extra, so both can be null; categoryId is sent as
     * cat_id and categoryName becomes the title.
     */
    String categoryId, categoryName;
    ChannelAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;

    /**
     * Only one of adView or mrecAd is created per opening, chosen by catAdProvider, and whichever
     * path runs reuses adDialog and adTimer.
     */
    AdView adView;
    Dialog adDialog;
    CountDownTimer adTimer;
    Mrec mrecAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its font settings reach every view this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);

        RtlHelper.applyRtlLayout(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected, which treats it as Back.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        LinearLayout adLayout = findViewById(R.id.adView);
        AdHelper.showBanner(CategoryItemActivity.this, adLayout);

        Intent intent = getIntent();
        categoryId = intent.getStringExtra("Id");
        categoryName = intent.getStringExtra("name");

        setTitle(categoryName);

        channelList = new ArrayList<>();

        notFoundLayout = findViewById(R.id.lyt_not_found);

        progressBar = findViewById(R.id.progressBar);

        gridView = findViewById(R.id.recyclerView);
        gridView.setHasFixedSize(true);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(this, R.dimen.item_offset);
        gridView.addItemDecoration(itemDecoration);

        // When offline, only a toast appears. No request is made and nothing retries, so the grid
        // stays empty.
        if (NetworkUtils.isOnline(CategoryItemActivity.this)) {
            loadChannels();
        } else {
            Toast.makeText(CategoryItemActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

        // Every catAdClick-th opening shows a full-screen ad dialog
        if (AdSettings.catAds) {
            // adCounter is static, so it counts openings across all instances of this screen. With
            // catAdClick 3 it goes 1, 2, 3 and resets to 0, so the 3rd, 6th and 9th openings load
            // an ad. Openings while catAds is false are not counted.
            AdSettings.adCounter = AdSettings.adCounter + 1;
            // Equality is tested, not >=, so the ad fires only when the counter lands exactly on
            // catAdClick.
            if (AdSettings.adCounter == AdSettings.catAdClick) {
                AdSettings.adCounter = 0;
                // true selects the AdMob medium rectangle and false the StartApp Mrec.
                if (AdSettings.catAdProvider) {
                    loadAdMobBanner();
                } else {
                    loadMrecAd();
                }
            }
        }

    }

    private void loadChannels() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();

        // Gson serializes the SignedRequest fields into a JSON tree so the method name and
        // category id can sit beside them. The cast needs that tree to be a JSON object.
        JsonObject jsonObjAll = (JsonObject) gson.toJsonTree(new SignedRequest());
        jsonObjAll.addProperty("method_name", "get_channels_by_cat_id");
        jsonObjAll.addProperty("cat_id", categoryId);

        // The server gets a single form field, "data", that holds the Base64 of the whole JSON
        // text.
        params.put("data", SignedRequest.encodeBase64(jsonObjAll.toString()));

        client.post(AdSettings.API_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // onStart runs before the request goes out, so the grid and not-found layout are
                // hidden while it loads.
                showProgress(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                showProgress(false);

                String response = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a "LIVETV" array throws here. The catch below leaves the
                    // list empty, and setupAdapter then shows not-found.
                    JSONArray jsonArray = jsonObject.getJSONArray("LIVETV");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject objJson = jsonArray.getJSONObject(i);

                        // An entry with a "status" key is skipped instead of parsed. The
                        // visibility set here is provisional, because setupAdapter decides it
                        // again from the final item count.
                        if (objJson.has("status")) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        } else {

                            Favourite objItem = new Favourite();

                            // getString throws on a missing key, which ends the loop. Channels
                            // parsed before the bad entry stay in the list.
                            objItem.setId(objJson.getString("id"));
                            objItem.setName(objJson.getString("channel_title"));
                            objItem.setThumbnail(objJson.getString("channel_thumbnail"));
                            objItem.setUrl(objJson.getString("channel_url"));
                            objItem.setUserAgent(objJson.getString("channel_user_agent"));
                            objItem.setPlayer(objJson.getString("channel_player"));
                            // Only the exact value "live_url" marks a channel as live. Any other
                            // type gives false.
                            objItem.setLive(objJson.getString("channel_type").equals("live_url"));

                            channelList.add(objItem);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so a partial or empty list is still shown.
                setupAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
                // The grid becomes visible but gets no adapter here, so only the not-found layout
                // has content.
                showProgress(false);
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupAdapter() {

        // A new adapter is built from the full list on every call.
        adapter = new ChannelAdapter(this, channelList, R.layout.row_item, gridView);

        gridView.setAdapter(adapter);

        // This count check has the last word on not-found visibility. For example, one status
        // entry plus two channels ends with it hidden.
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the loading case hides the not-found layout. When loading ends, the caller decides
     * whether to show it.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown would otherwise dismiss the ad dialog after its window is gone.
        if (adTimer != null) {
            adTimer.cancel();
        }
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows the AdMob view in a dialog that Back cannot close; it goes away when the countdown
     * ends, when the ad listener dismisses it or when the screen is destroyed.
     */
    private void showAdDialog() {

        adDialog = new Dialog(CategoryItemActivity.this, R.style.Theme_AppCompat_Translucent);
        adDialog.setContentView(R.layout.ad_dailog);
        adDialog.setCancelable(false);

        LinearLayout fullLayout = adDialog.findViewById(R.id.banner_full);
        // The AdView built in loadAdMobBanner moves into the dialog's banner_full container.
        fullLayout.addView(adView);

        final TextView adSecondText = adDialog.findViewById(R.id.txt_ad_second);
        // catAdsTime must be a numeric string; anything else throws NumberFormatException
        // here.
        int adTimerSeconds = Integer.parseInt(AdSettings.catAdsTime);

        // Runs catAdsTime seconds and ticks every second, so "10" gives 10000 ms. The product is
        // int arithmetic, so values above 2147483 would overflow.
        adTimer = new CountDownTimer(adTimerSeconds * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2999 ms left is shown as 2.
                long secondsLeft = millisUntilFinished / 1000;
                adSecondText.setText(String.valueOf(secondsLeft));
            }

            @Override
            public void onFinish() {
                // Dismisses whichever dialog adDialog refers to when the countdown ends.
                adDialog.dismiss();
            }

        }.start();

        adDialog.show();
    }

    private void loadAdMobBanner() {

        adView = new AdView(CategoryItemActivity.this);
        // A medium rectangle under the catAdsId ad unit, shown later inside the dialog.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AdSettings.catAdsId);

        AdRequest.Builder builder = new AdRequest.Builder();
        // When the consent status is NON_PERSONALIZED, the "npa" = "1" extra passed to the AdMob adapter
        // requests non-personalized ads.
        if (AdConsentManager.getStatus() == AdConsentManager.AdConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        AdRequest adRequest = builder.build();

        // The load is asynchronous. The listener set just after it opens the dialog only on
        // onAdLoaded, so a failed load shows nothing.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                showAdDialog();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad closes the dialog and stops the countdown, so onFinish cannot
                // dismiss it again later.
                if (adDialog != null && adDialog.isShowing()) {
                    adDialog.dismiss();
                }

                if (adTimer != null) {
                    adTimer.cancel();
                }
            }
        });
    }

    /**
     * StartApp medium-rectangle path used when catAdProvider is false: the dialog opens when the ad
     * arrives, and a failure or a click on the ad closes it and stops the countdown.
     */
    private void loadMrecAd() {

        mrecAd = new Mrec(CategoryItemActivity.this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                // The dialog is built only once the StartApp ad has arrived.
                showMrecDialog();
            }

            @Override
            public void onFailedToReceiveAd(View view) {

                // The null checks matter here because a failure can arrive before showMrecDialog
                // has created the dialog or the timer.
                if (adDialog != null && adDialog.isShowing()) {
                    adDialog.dismiss();
                }

                if (adTimer != null) {
                    adTimer.cancel();
                }
            }

            @Override
            public void onClick(View view) {

                if (adDialog != null && adDialog.isShowing()) {
                    adDialog.dismiss();
                }

                if (adTimer != null) {
                    adTimer.cancel();
                }
            }
        });

        // Starts the request. The result comes back through the BannerListener above.
        mrecAd.loadAd();
    }

    /**
     * Same layout, non-cancelable dialog and countdown as showAdDialog, but the content is the
     * Mrec view itself.
     */
    private void showMrecDialog() {

        adDialog = new Dialog(CategoryItemActivity.this, R.style.Theme_AppCompat_Translucent);
        adDialog.setContentView(R.layout.ad_dailog);
        adDialog.setCancelable(false);

        LinearLayout fullLayout = adDialog.findViewById(R.id.banner_full);
        fullLayout.addView(mrecAd);

        final TextView adSecondText = adDialog.findViewById(R.id.txt_ad_second);
        // catAdsTime must parse as an int here as well, or NumberFormatException is thrown.
        int adTimerSeconds = Integer.parseInt(AdSettings.catAdsTime);

        adTimer = new CountDownTimer(adTimerSeconds * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000;
                adSecondText.setText(String.valueOf(secondsLeft));
            }

            @Override
            public void onFinish() {
                adDialog.dismiss();
            }

        }.start();

        adDialog.show();
    }

}
