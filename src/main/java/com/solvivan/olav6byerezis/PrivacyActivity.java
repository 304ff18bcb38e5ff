/*
 * Fetches the app's privacy policy from the API and renders it in a WebView. onCreate sets up the
 * toolbar and banner, then posts a get_app_details request only when NetworkUtils reports a
 * connection. Offline it shows a toast and sends nothing. The response handler swaps the progress
 * bar for the WebView, stores the policy text in privacyPolicy and calls showPolicy. showPolicy
 * wraps that text in an HTML page whose text direction follows the isRTL string resource.
 */
package com.solvivan.olav6byerezis;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solvivan.util.AdHelper;
import com.solvivan.util.AdSettings;
import com.solvivan.util.NetworkUtils;
import com.solvivan.util.RtlHelper;
import com.solvivan.util.SignedRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PrivacyActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    /**
     * Starts empty, so if parsing fails before any successful read, showPolicy renders a page with
     * an empty body.
     */
    String privacyPolicy = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy must wrap the base context here, before any layout is inflated, for its
        // fonts to reach this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlHelper.applyRtlLayout(this);
        setContentView(R.layout.activity_privacy_policy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_privacy));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        AdHelper.showBanner(PrivacyActivity.this, findViewById(R.id.adView));

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        // A transparent background lets the layout show behind the page, whose text showPolicy
        // styles white.
        webView.setBackgroundColor(Color.TRANSPARENT);

        if (NetworkUtils.isOnline(this)) {
            loadPrivacyPolicy();
        } else {
            showMessage(getString(R.string.conne_msg1));
        }
    }

    private void loadPrivacyPolicy() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        // The payload starts as the Gson tree of a new SignedRequest, and method_name is added
        // beside its fields. The cast holds because Gson turns an object into a JsonObject.
        JsonObject object = (JsonObject) new Gson().toJsonTree(new SignedRequest());
        object.addProperty("method_name", "get_app_details");
        // The whole JSON string goes through SignedRequest.encodeBase64 and is sent as the single
        // form field data.
        params.put("data", SignedRequest.encodeBase64(object.toString()));
        client.post(AdSettings.API_URL, params, new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
                // The WebView stays hidden until the success or failure callback shows it again.
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // The body bytes are decoded with the platform default charset.
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    // The policy is read from the first element of the "LIVETV" array. A missing
                    // key or an empty array throws, and privacyPolicy keeps its previous value,
                    // empty at first.
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    JSONObject objJson = jsonArray.getJSONObject(0);
                    privacyPolicy = objJson.getString("app_privacy_policy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the catch as well, so a malformed reply still renders a page
                // with whatever privacyPolicy held.
                showPolicy();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                // On failure the WebView is shown again, but nothing is loaded into it and no
                // message appears.
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showPolicy() {
        // Boolean.parseBoolean is true only for the text true in any letter case. So isRTL set to
        // true gives dir=rtl, and any other value gives dir=ltr. The policy text is inserted as
        // markup, not escaped, so tags in it are rendered.
        String text = "<html dir=" + (Boolean.parseBoolean(getResources().getString(R.string.isRTL)) ? "rtl" : "ltr") + "><head>"
                + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.otf\")}"
                + "body{font-family: MyFont;color: #ffffff;text-align:justify;line-height:1.2}"
                + "</style></head>"
                + "<body>"
                + privacyPolicy
                + "</body></html>";

        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

    public void showMessage(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is the up arrow enabled in onCreate, and it behaves like the back
            // button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
