/*
 * Lists the latest channels in the grid layout shared with the category screen. onCreate sets the
 * toolbar title and up arrow, shows the AdHelper banner and calls loadChannels only when a
 * connection is reported. loadChannels posts a signed, Base64-encoded request with method_name
 * "get_latest_channels" and no category id. The HTTP callbacks pass the reply through showProgress
 * and setupAdapter to pick between progress bar, grid and not-found layout.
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

public class LatestActivity extends AppCompatActivity {

    ArrayList<Favourite> channelList;
    public TVGridView gridView;
    ChannelAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy's wrapper lets its font settings reach the views this screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);

        RtlHelper.applyRtlLayout(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Setting the title before setSupportActionBar makes the action bar show it from the
        // start.
        toolbar.setTitle(getString(R.string.menu_latest));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        LinearLayout adLayout = findViewById(R.id.adView);
        AdHelper.showBanner(LatestActivity.this, adLayout);

        channelList = new ArrayList<>();

        notFoundLayout = findViewById(R.id.lyt_not_found);

        progressBar = findViewById(R.id.progressBar);

        gridView = findViewById(R.id.recyclerView);
        gridView.setHasFixedSize(true);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(this, R.dimen.item_offset);
        gridView.addItemDecoration(itemDecoration);

        // Without a connection a toast is shown and nothing is loaded or retried.
        if (NetworkUtils.isOnline(LatestActivity.this)) {
            loadChannels();
        } else {
            Toast.makeText(LatestActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadChannels() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();

        // Gson turns the SignedRequest fields into a JSON tree, the method name is added, and the
        // text goes out Base64-encoded as "data".
        JsonObject jsonObjAll = (JsonObject) gson.toJsonTree(new SignedRequest());
        jsonObjAll.addProperty("method_name", "get_latest_channels");

        params.put("data", SignedRequest.encodeBase64(jsonObjAll.toString()));

        client.post(AdSettings.API_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Grid and not-found layout are hidden while the request is in flight.
                showProgress(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                showProgress(false);

                String response = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "LIVETV" key throws, leaving the list empty after the catch.
                    JSONArray jsonArray = jsonObject.getJSONArray("LIVETV");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject objJson = jsonArray.getJSONObject(i);

                        // Entries with "status" are skipped. The final not-found state comes from
                        // setupAdapter's count.
                        if (objJson.has("status")) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        } else {

                            Favourite objItem = new Favourite();

                            // getString throws on a missing key and ends parsing. Earlier channels
                            // stay in the list.
                            objItem.setId(objJson.getString("id"));
                            objItem.setName(objJson.getString("channel_title"));
                            objItem.setThumbnail(objJson.getString("channel_thumbnail"));
                            objItem.setUrl(objJson.getString("channel_url"));
                            objItem.setUserAgent(objJson.getString("channel_user_agent"));
                            objItem.setPlayer(objJson.getString("channel_player"));
                            // live is true only for the exact type "live_url".
                            objItem.setLive(objJson.getString("channel_type").equals("live_url"));

                            channelList.add(objItem);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parse errors too, so whatever was parsed is displayed.
                setupAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
                showProgress(false);
                // On failure the grid shows with no adapter, and the not-found layout is the only
                // content.
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupAdapter() {

        adapter = new ChannelAdapter(this, channelList, R.layout.row_item, gridView);

        gridView.setAdapter(adapter);

        // An empty list shows not-found and one or more channels hide it, overriding earlier
        // settings.
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    private void showProgress(boolean show) {
        // Loading hides not-found. When it ends, the caller chooses its visibility.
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
                // The up arrow behaves as Back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
