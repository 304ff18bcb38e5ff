/*
 * Lists the featured channels in a grid and reuses the category screen's layout. onCreate sets the
 * toolbar title and up arrow, shows the banner through AdHelper and, only when online, calls
 * loadChannels. loadChannels posts a signed, Base64-encoded request with method_name
 * "get_featured_channels" and no category id. The HTTP callbacks move the screen between progress
 * bar, grid and not-found layout through showProgress and setupAdapter.
 */
package com.solvivan.olav6byerezis;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solvivan.adapter.ChannelAdapter;
import com.solvivan.model.Favourite;
import com.solvivan.util.AdHelper;
import com.solvivan.util.AdSettings;
import com.solvivan.util.GridSpacingItemDecoration;
import com.solvivan.util.NetworkUtils;
import com.solvivan.util.RtlHelper;
import com.solvivan.util.SignedRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import info.awesomedevelopment.tvgrid.library.TVGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FeaturedActivity extends AppCompatActivity {

    ArrayList<Favourite> channelList;
    public TVGridView gridView;
    ChannelAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its font settings apply to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);

        RtlHelper.applyRtlLayout(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set on the toolbar before setSupportActionBar, so the action bar starts
        // with it.
        toolbar.setTitle(getString(R.string.menu_featured));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        LinearLayout adLayout = findViewById(R.id.adView);
        AdHelper.showBanner(FeaturedActivity.this, adLayout);

        channelList = new ArrayList<>();

        notFoundLayout = findViewById(R.id.lyt_not_found);

        progressBar = findViewById(R.id.progressBar);

        gridView = findViewById(R.id.recyclerView);
        gridView.setHasFixedSize(true);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(this, R.dimen.item_offset);
        gridView.addItemDecoration(itemDecoration);

        // Offline gives only a toast, with no request and no retry.
        if (NetworkUtils.isOnline(FeaturedActivity.this)) {
            loadChannels();
        } else {
            Toast.makeText(FeaturedActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadChannels() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();

        // The SignedRequest fields, serialized by Gson, are joined by the method name. The whole
        // object is sent Base64-encoded in the "data" form field.
        JsonObject jsonObjAll = (JsonObject) gson.toJsonTree(new SignedRequest());
        jsonObjAll.addProperty("method_name", "get_featured_channels");

        params.put("data", SignedRequest.encodeBase64(jsonObjAll.toString()));

        client.post(AdSettings.API_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Hides the grid and not-found layout before the request goes out.
                showProgress(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                showProgress(false);

                String response = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "LIVETV" throws, and the catch leaves the list empty.
                    JSONArray jsonArray = jsonObject.getJSONArray("LIVETV");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject objJson = jsonArray.getJSONObject(i);

                        // An entry carrying "status" is skipped. setupAdapter later resets
                        // not-found visibility from the real item count.
                        if (objJson.has("status")) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        } else {

                            Favourite objItem = new Favourite();

                            // A missing key throws and stops the loop, but channels parsed earlier
                            // are kept.
                            objItem.setId(objJson.getString("id"));
                            objItem.setName(objJson.getString("channel_title"));
                            objItem.setThumbnail(objJson.getString("channel_thumbnail"));
                            objItem.setUrl(objJson.getString("channel_url"));
                            objItem.setUserAgent(objJson.getString("channel_user_agent"));
                            objItem.setPlayer(objJson.getString("channel_player"));
                            // Only "live_url" marks a channel live.
                            objItem.setLive(objJson.getString("channel_type").equals("live_url"));

                            channelList.add(objItem);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even after a parse error, so a partial list is still shown.
                setupAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
                showProgress(false);
                // The grid is made visible but gets no adapter on failure.
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupAdapter() {

        adapter = new ChannelAdapter(this, channelList, R.layout.row_item, gridView);

        gridView.setAdapter(adapter);

        // This decides final not-found visibility. An empty list shows it and any channel hides
        // it.
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    private void showProgress(boolean show) {
        // Only the loading state hides not-found. Otherwise callers set it.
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
                // The toolbar's up arrow is handled as Back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
