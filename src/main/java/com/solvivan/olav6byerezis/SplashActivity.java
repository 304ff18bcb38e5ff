/*
 * Splash screen that decides whether the user may go on to MainActivity. A licence check runs
 * first; if it passes and the device is online, the country code is fetched, then a signed request
 * loads the blocked-app list and the blocked-country list. A country match ends in a dialog that
 * closes the screen. Otherwise each installed app from the blocked-app list must be uninstalled in
 * turn, and only then does MainActivity open after a short delay. Each step starts from the
 * success callback of the one before it. That order is what sets countryCode before the two lists
 * are checked.
 */
package com.solvivan.olav6byerezis;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solvivan.model.Header;
import com.solvivan.model.Param;
import com.solvivan.util.AdSettings;
import com.solvivan.util.NetworkUtils;
import com.solvivan.util.SignedRequest;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.Display;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.github.javiersantos.piracychecker.utils.LibraryUtilsKt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends AppCompatActivity {

    MyApplication app;
    ProgressBar progressBar;
    /**
     * Filled by fetchAdList: key is the app_name and value is the package_name that is checked for
     * installation.
     */
    ArrayList<Param> blockedApps;
    /**
     * Filled by fetchAdList: name is country_name and value is the country_code that is compared
     * with countryCode.
     */
    ArrayList<Header> countries;
    /**
     * Read by the delayed runnable, so pressing back during the splash delay stops MainActivity
     * from opening afterwards.
     */
    private boolean backPressed;
    /**
     * Set only by a successful fetchCountryCode response, before fetchAdList is called.
     */
    String countryCode;
    /**
     * Sent with the uninstall intent and matched again in onActivityResult.
     */
    int uninstallRequestCode = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context lets the Calligraphy font setup apply to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app = MyApplication.getInstance();
        blockedApps = new ArrayList<>();
        countries = new ArrayList<>();
        progressBar = findViewById(R.id.progressBar);

        PiracyChecker piracyChecker = new PiracyChecker(this);
        piracyChecker.display(Display.DIALOG)
                .a("CvXVR25zrIpO9SftbT61wRGWg7o=")
                .a(true)
                .callback(new PiracyCheckerCallback() {
                    @Override
                    public void allow() {
                        // Only the allowed path touches the network. When offline, a toast is
                        // shown and the splash stays on screen with nothing further started.
                        if (NetworkUtils.isOnline(SplashActivity.this)) {
                            fetchCountryCode();
                        } else {
                            Toast.makeText(SplashActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void doNotAllow(PiracyCheckerError error, PirateApp pirateApp) {
                        showPiracyDialog();
                    }
                })
                .b();

        // Writes this call's result to the error log under the "Signature" tag.
        Log.e("Signature", LibraryUtilsKt.a(this));

    }

    private void startMainActivityDelayed() {
        // A one-second delay. The Handler is created on the main thread, so the runnable runs
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user has already pressed back, this activity is finishing, so no new
                // screen is started.
                if (!backPressed) {
                    Intent cIntent = new Intent(getApplicationContext(), MainActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainActivity instead of
                    // stacking a second copy.
                    cIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(cIntent);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // The flag is set before super finishes the activity, so a runnable that is still pending
        // sees it.
        backPressed = true;
        super.onBackPressed();
    }


    private void fetchAdList() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Gson turns the SignedRequest into a tree. The cast to JsonObject allows method_name to
        // be added before the payload is Base64-encoded and sent as the "data" parameter.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new SignedRequest());
        jsonObject.addProperty("method_name", "get_ad_country_list");
        params.put("data", SignedRequest.encodeBase64(jsonObject.toString()));
        Log.e("data", SignedRequest.encodeBase64(jsonObject.toString()));
        client.post(AdSettings.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String response = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Both lists are read from the object under "LIVETV". A missing key throws
                    // JSONException, which is caught below, and the check chain goes no further.
                    JSONObject jsonObject = obj.getJSONObject("LIVETV");

                    JSONArray adArray = jsonObject.getJSONArray("ad_list");
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject nObj = adArray.getJSONObject(i);
                        Param param = new Param();
                        param.setKey(nObj.getString("app_name"));
                        param.setValue(nObj.getString("package_name"));
                        blockedApps.add(param);
                    }

                    JSONArray countryArray = jsonObject.getJSONArray("country_list");
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject cObj = countryArray.getJSONObject(i);
                        Header header = new Header();
                        header.setName(cObj.getString("country_name"));
                        header.setValue(cObj.getString("country_code"));
                        countries.add(header);
                    }
                    // Runs only after both arrays have been read in full, so the country check and
                    // then the app check see complete lists.
                    checkCountryBlock();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // On a failed request, the spinner is hidden and the connection message is shown.
                // There is no retry.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SplashActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchCountryCode() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AdSettings.COUNTRY_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(response);
                    // countryCode must be set before fetchAdList runs, because checkCountryBlock
                    // calls equals on it.
                    countryCode = obj.getString("countryCode");
                    fetchAdList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SplashActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // asks to remove the first installed app from the blocked list, else goes on to the main screen
    private void checkBlockedApps() {
        boolean isBlocked = false;
        for (int i = 0; i < blockedApps.size(); i++) {
            Param blockedApp = blockedApps.get(i);
            // Stops at the first installed package, so only one dialog is shown at a time.
            // Example: if A and B are both installed, the dialog asks about A. After the
            // uninstaller returns, onActivityResult calls this again, and the scan starts over and
            // finds B. Once neither is found, the delayed start runs.
            if (isAppInstalled(blockedApp.getValue())) {
                showAdBlockDialog(blockedApp.getValue());
                isBlocked = true;
                break;
            }
        }
        if (!isBlocked) {
            startMainActivityDelayed();
        }
    }

    private void checkCountryBlock() {
        boolean isFound = false;
        for (int j = 0; j < countries.size(); j++) {
            Header header = countries.get(j);
            // countryCode is compared with each country_code. One match is enough to block, and
            // the app-list check is then skipped.
            if (countryCode.equals(header.getValue())) {
                // country matched, block the app
                isFound = true;
                showCountryBlockDialog();
                break;
            }
        }
        if (!isFound) {
            checkBlockedApps();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * read as false.
     */
    private boolean isAppInstalled(String pkg) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    private void uninstallApp(String pkg) {
        Intent uninstall = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        // The "package:" URI names the app for the system uninstaller.
        uninstall.setData(Uri.parse("package:" + pkg));
        // EXTRA_RETURN_RESULT makes the uninstaller send back a result code, which
        // onActivityResult then handles.
        uninstall.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(uninstall, uninstallRequestCode);
    }

    private void showAdBlockDialog(final String pkg) {
        progressBar.setVisibility(View.GONE);
        // The dialog cannot be cancelled and has only the uninstall button, so the user cannot
        // reach the main screen without going through the uninstaller.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.ad_block_title))
                .setCancelable(false)
                .setMessage(getString(R.string.ad_block_msg))
                .setPositiveButton(getString(R.string.ad_block_uninstall), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uninstallApp(pkg);
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    private void showCountryBlockDialog() {
        progressBar.setVisibility(View.GONE);
        // The only button finishes the activity, so a blocked country never reaches
        // checkBlockedApps.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.country_block_title))
                .setCancelable(false)
                .setMessage(getString(R.string.country_block_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    private void showPiracyDialog() {
        progressBar.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.pirated_title))
                .setCancelable(false)
                .setMessage(getString(R.string.pirated_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK and CANCELED both rescan the list. Cancelling the uninstaller therefore brings the
        // dialog back for the same app while it is still installed.
        if (requestCode == uninstallRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                checkBlockedApps();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                checkBlockedApps();
            } else if (resultCode == RESULT_FIRST_USER) {
                Log.e("TAG", "onActivityResult: failed to (un)install");
            }
        }
    }
}
