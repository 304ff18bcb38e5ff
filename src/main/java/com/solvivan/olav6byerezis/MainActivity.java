/*
 * Hosts the home screen: a navigation drawer, a toolbar search box and a fragment container that
 * starts with the category list, while a signed request fetches app settings from the server. On a
 * successful reply, loadAppDetails copies the ad configuration into the static AdSettings fields,
 * runs the consent check, may start StartApp, shows the banner and may load a medium-rectangle
 * home ad that then appears in a timed full-screen dialog. adDialog and adCountDownTimer are
 * shared by both home-ad paths, their listeners and onDestroy, so whichever runs first closes the
 * dialog and stops the countdown. A version mismatch with the server opens a non-cancelable update
 * prompt.
 */
package com.solvivan.olav6byerezis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.consent.ads.AdConsentManager;
import com.loopj.android.http.RequestParams;
import com.solvivan.fragment.CategoryFragment;
import com.solvivan.util.AdHelper;
import com.solvivan.util.AdSettings;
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
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;
    NavigationView navigationView;

    DrawerLayout drawerLayout;
    /**
     * Full-screen home-ad dialog, reassigned by showAdMobDialog or showMrecDialog and closed by
     * the countdown, the ad listeners or onDestroy.
     */
    Dialog adDialog;
    MyApplication application;
    /**
     * Countdown that updates the seconds label and closes adDialog when it ends; it is cancelled
     * early when the ad is opened, clicked or fails, or the activity is destroyed.
     */
    CountDownTimer adCountDownTimer;
    AdView adView;
    Mrec mrecAd; //Startapp Mrec Ad
    LinearLayout adContainer;
    /**
     * Installed version code compared with the server's app_version; if the package lookup fails
     * it stays at the int default 0, so any non-zero server value opens the update prompt.
     */
    int versionCode;

    /**
     * Set by the first back press on the root screen and cleared 2000 ms later by a posted
     * Runnable; a second press inside that window exits.
     */
    boolean backPressedOnce = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RtlHelper.applyRtlLayout(this); // rlt support
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adContainer = findViewById(R.id.adView);
        fragmentManager = getSupportFragmentManager();
        application = MyApplication.getInstance();
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);

        try {
            // Flag 0 asks for no extra package details, since only versionCode is read.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer is closed before any branch runs, so it is already shut when the
                // chosen screen or fragment appears.
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.menu_go_featured:
                        Intent featured = new Intent(MainActivity.this, FeaturedActivity.class);
                        startActivity(featured);
                        return true;

                    case R.id.menu_go_latest:
                        Intent latest = new Intent(MainActivity.this, LatestActivity.class);
                        startActivity(latest);
                        return true;

                    case R.id.menu_go_live:
                        // The live item swaps a fresh category list into this activity's own
                        // container instead of starting another activity.
                        CategoryFragment categoryFragment = new CategoryFragment();
                        showFragment(categoryFragment, getString(R.string.menu_home), fragmentManager);
                        return true;
                    case R.id.menu_go_movie:
                        Intent movie = new Intent(MainActivity.this, MovieActivity.class);
                        startActivity(movie);
                        return true;

                    case R.id.menu_go_setting:
                        Intent setting = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(setting);
                        return true;

                }
                // Ids without a case still return true, which leaves the tapped item marked as
                // selected in the drawer.
                return true;
            }
        });

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();

        // Initial content; showFragment also clears the back stack and sets the toolbar title.
        showFragment(new CategoryFragment(), getString(R.string.menu_home), fragmentManager);

        // When offline, the settings request is skipped, so no AdSettings values are assigned here
        // and neither ads nor the update check run from this screen.
        if (NetworkUtils.isOnline(this)) {
            loadAppDetails();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the search field and empties its query, so an abandoned
                // search does not stay expanded.
                if (!hasFocus) {
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submitted query opens SearchActivity with the text under the "search"
                // extra; clearing focus afterwards fires the focus listener above, which collapses
                // the field.
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("search", query);
                startActivity(intent);
                searchView.clearFocus();
                // Returning false lets the SearchView also run its own default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only a submit starts a search.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Posts the get_app_details request and applies the reply; a usable reply holds a LIVETV array
     * whose first object carries every key read below.
     */
    private void loadAppDetails() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        // Gson turns SignedRequest's fields into a JSON tree so method_name can be added before
        // the whole object is Base64-encoded into the single data form field.
        JsonObject jsonObject = (JsonObject) gson.toJsonTree(new SignedRequest());
        jsonObject.addProperty("method_name", "get_app_details");
        params.put("data", SignedRequest.encodeBase64(jsonObject.toString()));
        client.post(AdSettings.API_URL, params, new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray settingArray = mainJson.getJSONArray("LIVETV");
                    JSONObject settingObj = settingArray.getJSONObject(0);
                    // An object carrying status is treated as a reply without settings, and
                    // nothing is applied.
                    if (!settingObj.has("status")) {
                        // A missing key or wrong type throws JSONException at that read and ends
                        // the block, so settings assigned before it keep their new values and
                        // later ones keep whatever they held.
                        int appVersion = settingObj.getInt("app_version");
                        String downloadUrl = settingObj.getString("download_apk_url");
                        AdSettings.bannerAd = settingObj.getBoolean("banner_ad");
                        AdSettings.interstitialAd = settingObj.getBoolean("interstital_ad");
                        AdSettings.bannerAdId = settingObj.getString("banner_ad_id");
                        AdSettings.interstitialAdId = settingObj.getString("interstital_ad_id");
                        AdSettings.publisherId = settingObj.getString("publisher_id");
                        AdSettings.interstitialAdClick = settingObj.getInt("interstital_ad_click");
                        AdSettings.homeAds = settingObj.getBoolean("home_ads");
                        AdSettings.catAds = settingObj.getBoolean("cat_ads");
                        AdSettings.homeAdsId = settingObj.getString("home_ads_id");
                        AdSettings.catAdsId = settingObj.getString("cat_ads_id");
                        AdSettings.homeAdsTime = settingObj.getString("home_ads_time");
                        AdSettings.catAdsTime = settingObj.getString("cat_ads_time");
                        AdSettings.startappAppId = settingObj.getString("startapp_app_id");
                        AdSettings.homeAdClick = settingObj.getInt("home_ad_click");
                        AdSettings.catAdClick = settingObj.getInt("cat_ad_click");
                        // Provider text becomes a boolean that is true only for exactly "Admob";
                        // for the home ad below, true picks AdMob and any other text, including
                        // other letter case, picks StartApp.
                        AdSettings.bannerAdProvider = settingObj.getString("banner_ad_provider").equals("Admob");
                        AdSettings.interstitialAdProvider = settingObj.getString("interstital_ad_provider").equals("Admob");
                        AdSettings.homeAdProvider = settingObj.getString("home_ad_provider").equals("Admob");
                        AdSettings.catAdProvider = settingObj.getString("cat_ad_provider").equals("Admob");

                        AdConsentManager adConsentManager = new AdConsentManager();
                        // The consent check takes the publisher id just received, so it has to
                        // follow the assignments above.
                        adConsentManager.withContext(MainActivity.this)
                                .withPrivacyUrl(getString(R.string.privacy_url))
                                .withPublisherIds(new String[]{AdSettings.publisherId})
                                .withTestDevice("943BAA3A2422F9BDAE516AAACA34EF79")
                                .check();

                        // An empty StartApp id skips SDK start-up, and the splash ad is disabled
                        // only when the SDK was started.
                        if (!AdSettings.startappAppId.isEmpty()) {
                            StartAppSDK.init(MainActivity.this, AdSettings.startappAppId, false);
                            StartAppAd.disableSplash();
                        }
                        //Show banner ad
                        AdHelper.showBanner(MainActivity.this, adContainer);
                        if (AdSettings.homeAds) {
                            // adCounter is static and counts passes through this branch; the home
                            // ad loads on the pass where it equals homeAdClick and the counter
                            // restarts, e.g. with homeAdClick 3 and a start at 0, passes 3, 6 and
                            // 9 load it.
                            AdSettings.adCounter++;
                            if (AdSettings.adCounter == AdSettings.homeAdClick) {
                                AdSettings.adCounter = 0;
                                if (AdSettings.homeAdProvider) {
                                    //Load Admob Ad and show
                                    loadAdMobBanner();
                                } else {
                                    //Load Startapp Mrec Ad and show
                                    loadMrecAd();
                                }

                            }
                        }

                        // Any difference, older or newer, opens the prompt with the server's
                        // download URL.
                        if (versionCode != appVersion) {
                            showUpdateDialog(downloadUrl);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the screen keeps working without new settings.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Clears the back stack, replaces the container content and uses the title as the fragment
     * tag, which onBackPressed later reads back as the toolbar title.
     */
    public void showFragment(Fragment fragment, String title, FragmentManager fragmentManager) {
        // popBackStack only queues the pop, so the count in the loop condition does not drop
        // during the loop and one pop is queued for each entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStack();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.Container, fragment, title);
        ft.commit();
        // The title is set at once, although the queued pops and the commit run later on the main
        // thread.
        setActionBarTitle(title);
    }

    public void setActionBarTitle(String title) {
        // Without an action bar the call does nothing.
        if (getSupportActionBar() != null) {
            //Setting the title
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then pops the fragment back stack, and only on the
        // root screen uses the double-press exit.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (fragmentManager.getBackStackEntryCount() != 0) {
                // The title is taken from the tag of the fragment at position count minus one in
                // the manager's list, before the default handler pops.
                setActionBarTitle(fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1).getTag());
                super.onBackPressed();
            } else {
                if (backPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                this.backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // The 2000 ms delay is the window in which a second press exits.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown would otherwise dismiss the ad dialog after its window is gone.
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
        // Only a dialog that is still showing is dismissed, before the activity's window goes away
        // in super.onDestroy.
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showUpdateDialog(final String url) {
        // The prompt cannot be cancelled and has only a download button, which opens the URL with
        // whatever app handles ACTION_VIEW; the button also dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.update_title))
                .setCancelable(false)
                .setMessage(getString(R.string.update_msg))
                .setPositiveButton(getString(R.string.update_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                    }
                })
                .setIcon(R.mipmap.ic_launcher).show();
    }

    /**
     * Full-screen dialog around the AdMob view. Because the dialog is not cancelable, only the
     * countdown finishing, the ad listener or onDestroy closes it.
     */
    private void showAdMobDialog() {
        adDialog = new Dialog(this, R.style.Theme_AppCompat_Translucent);
        adDialog.setContentView(R.layout.ad_dailog);
        adDialog.setCancelable(false);
        LinearLayout linearLayout = adDialog.findViewById(R.id.banner_full);
        // The AdView is created fresh in loadAdMobBanner before each load, so it has no parent
        // when it is added here.
        linearLayout.addView(adView);
        final TextView second = adDialog.findViewById(R.id.txt_ad_second);
        // homeAdsTime must be whole seconds as text, or parseInt throws NumberFormatException;
        // e.g. "5" gives a 5000 ms countdown with a tick each second.
        int timer = Integer.parseInt(AdSettings.homeAdsTime);
        adCountDownTimer = new CountDownTimer(timer * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, e.g. 4300 ms left shows 4.
                long seconds = millisUntilFinished / 1000;
                second.setText(String.valueOf(seconds));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the dialog closes on its own.
                adDialog.dismiss();
            }
        }.start();
        adDialog.show();
    }

    //Function to Load Home Page AdMob Ad Banner
    private void loadAdMobBanner() {
        // Builds a medium-rectangle AdView for the home ad unit; the dialog is shown only once the
        // ad has loaded.
        adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AdSettings.homeAdsId);
        AdRequest.Builder builder = new AdRequest.Builder();
        // With non-personalised consent, the npa extra set to "1" on the AdMob adapter asks for
        // non-personalised ads.
        if (AdConsentManager.getStatus() == AdConsentManager.AdConsentStatus.NON_PERSONALIZED) {
            Bundle b = new Bundle();
            b.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, b);
        }
        adView.loadAd(builder.build());
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Only a successful load shows the dialog; because onAdFailedToLoad is not
                // overridden, a failed load shows nothing.
                showAdMobDialog();
            }

            @Override
            public void onAdOpened() {
                // Opening the ad closes the dialog and cancels the countdown, so onFinish cannot
                // dismiss it again afterwards.
                super.onAdOpened();
                if (adDialog != null) {
                    if (adDialog.isShowing()) {
                        adDialog.dismiss();
                    }
                }
                if (adCountDownTimer != null) {
                    adCountDownTimer.cancel();
                }
            }
        });
    }

    //Function to Load Home Page Mrec Ad Banner
    private void loadMrecAd() {
        // The StartApp path works the same way: a received ad is shown in the dialog, while a
        // failure or a click closes any dialog and stops any countdown.
        mrecAd = new Mrec(this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                showMrecDialog();
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // A failed load never built a dialog, so the dialog and timer checked here can
                // only be those of an earlier show.
                if (adDialog != null) {
                    if (adDialog.isShowing()) {
                        adDialog.dismiss();
                    }
                }
                if (adCountDownTimer != null) {
                    adCountDownTimer.cancel();
                }

            }

            @Override
            public void onClick(View view) {
                // A click on the ad closes the dialog and stops the countdown, just as opening the
                // AdMob ad does.
                if (adDialog != null) {
                    if (adDialog.isShowing()) {
                        adDialog.dismiss();
                    }
                }
                if (adCountDownTimer != null) {
                    adCountDownTimer.cancel();
                }

            }
        });
        mrecAd.loadAd();
    }

    /**
     * Same layout, countdown and non-cancelable dialog as showAdMobDialog, but it hosts the
     * StartApp Mrec view received by loadMrecAd.
     */
    private void showMrecDialog() {


        adDialog = new Dialog(this, R.style.Theme_AppCompat_Translucent);
        adDialog.setContentView(R.layout.ad_dailog);
        adDialog.setCancelable(false);
        LinearLayout linearLayout = adDialog.findViewById(R.id.banner_full);
        // The Mrec view comes from loadMrecAd and is added only after it has received an ad.
        linearLayout.addView(mrecAd);
        final TextView second = adDialog.findViewById(R.id.txt_ad_second);
        // The countdown length for this dialog comes from homeAdsTime and needs the same
        // whole-seconds format.
        int timer = Integer.parseInt(AdSettings.homeAdsTime);
        // e.g. homeAdsTime "10" gives a 10000 ms countdown whose label counts down once per
        // second.
        adCountDownTimer = new CountDownTimer(timer * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                second.setText(String.valueOf(seconds));
            }

            @Override
            public void onFinish() {
                adDialog.dismiss();
            }
        }.start();
        adDialog.show();
    }


}
