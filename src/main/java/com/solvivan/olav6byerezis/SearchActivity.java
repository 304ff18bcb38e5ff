/*
 * Shows the channels that match a search term in a TV grid. The term arrives as the intent extra
 * search, and when online, fetchSearchResults posts a get_search_channels request with it. Each
 * element of the reply's LIVETV array becomes a Favourite in channels, unless it carries a status
 * key. updateList then binds a new ChannelAdapter and shows the not-found layout only when the
 * adapter is empty. setLoading swaps the progress bar and the grid while the request runs.
 */
package com.solvivan.olav6byerezis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

import info.awesomedevelopment.tvgrid.library.TVGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchActivity extends AppCompatActivity {

    public TVGridView gridView;
    /**
     * Only the response handler fills this list, and it appends. The list is never cleared, and
     * the shown code fetches once per onCreate.
     */
    ArrayList<Favourite> channels;
    ChannelAdapter adapter;
    String searchText;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the category item layout, which supplies the grid, progress bar and not-found
        // views.
        setContentView(R.layout.activity_category_item);
        RtlHelper.applyRtlLayout(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_search));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AdHelper.showBanner(SearchActivity.this, findViewById(R.id.adView));

        Intent intent = getIntent();
        searchText = intent.getStringExtra("search");
        channels = new ArrayList<>();

        notFoundLayout = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);

        gridView = findViewById(R.id.recyclerView);
        gridView.setHasFixedSize(true);
        // The spacing between grid items comes from the item_offset dimension.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(this, R.dimen.item_offset);
        gridView.addItemDecoration(decoration);

        if (NetworkUtils.isOnline(this)) {
            fetchSearchResults();
        } else {
            // Offline, only a toast appears. updateList is not called, so no adapter is set and
            // the not-found layout stays as inflated.
            Toast.makeText(SearchActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchSearchResults() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        JsonObject object = (JsonObject) new Gson().toJsonTree(new SignedRequest());
        object.addProperty("method_name", "get_search_channels");
        object.addProperty("search_text", searchText);
        // The search term and method name ride on the Gson tree of a new SignedRequest, which is
        // encoded into the form field data.
        params.put("data", SignedRequest.encodeBase64(object.toString()));
        Log.e("data", SignedRequest.encodeBase64(object.toString()));
        client.post(AdSettings.API_URL, params, new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                setLoading(false);
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        // An element with status marks the no-result case and shows
                        // notFoundLayout. updateList later recomputes that view from the adapter
                        // count, so if other elements were parsed it is hidden again.
                        if (objJson.has("status")) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        } else {
                            Favourite obj = new Favourite();
                            // Each getString throws on a missing key and ends the loop, but
                            // channels parsed before that stay. For example, if the third element
                            // lacks channel_player, the first two are still shown.
                            obj.setId(objJson.getString("id"));
                            obj.setName(objJson.getString("channel_title"));
                            obj.setThumbnail(objJson.getString("channel_thumbnail"));
                            obj.setUrl(objJson.getString("channel_url"));
                            obj.setUserAgent(objJson.getString("channel_user_agent"));
                            obj.setPlayer(objJson.getString("channel_player"));
                            // A channel is live only when channel_type is exactly live_url. Any
                            // other value gives false.
                            obj.setLive(objJson.getString("channel_type").equals("live_url"));
                            channels.add(obj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after a parse error too, so partial results are still bound.
                updateList();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                setLoading(false);
                // setLoading(false) leaves the not-found view alone, so it is shown here
                // explicitly. The grid is visible but has no adapter.
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateList() {
        // Each call builds a new adapter over the same channels list.
        adapter = new ChannelAdapter(SearchActivity.this, channels, R.layout.row_item, gridView);
        gridView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    private void setLoading(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            // Loading hides the not-found view. Hiding the progress bar does not restore it, so
            // callers set it afterwards.
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
