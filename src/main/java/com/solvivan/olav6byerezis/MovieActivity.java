/*
 * Lists videos from the server in a TV-friendly grid: onCreate sets up the toolbar, banner and
 * grid, then, if the device is online, loadVideos posts a signed get_videos request. Each entry of
 * the reply's LIVETV array becomes a Channel added to movies, and setupAdapter binds that list to
 * the grid and shows or hides the not-found view by item count. setLoading swaps the progress bar
 * and the grid while the request runs.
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

import com.loopj.android.http.RequestParams;
import com.solvivan.adapter.VideoAdapter;
import com.solvivan.model.Channel;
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

public class MovieActivity extends AppCompatActivity {
    public TVGridView recyclerView;
    /**
     * Filled only by the success handler in loadVideos and handed to the adapter built in
     * setupAdapter.
     */
    ArrayList<Channel> movies;
    VideoAdapter adapter;
    private LinearLayout notFoundLayout;
    private ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);
        RtlHelper.applyRtlLayout(this); // rlt support
        //getting the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set before setSupportActionBar so the toolbar shows it once installed.
        toolbar.setTitle(getString(R.string.menu_video));
        //placing toolbar in place of actionbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Shows the up arrow, which onOptionsItemSelected treats as back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        //Show banner ad
        AdHelper.showBanner(this, findViewById(R.id.adView));
        movies = new ArrayList<>();

        notFoundLayout = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Adds the item_offset spacing between grid cells.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        if (NetworkUtils.isOnline(this)) {
            loadVideos();
        } else {
            // Offline, only a toast appears; no request is made and the views stay as inflated.
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadVideos() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        JsonObject jsGson = (JsonObject) gson.toJsonTree(new SignedRequest());
        jsGson.addProperty("method_name", "get_videos");
        params.put("data", SignedRequest.encodeBase64(jsGson.toString()));
        client.post(AdSettings.API_URL, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart runs before the request is sent, so the loader shows and the grid and
                // not-found view are hidden during the wait.
                setLoading(true);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                setLoading(false);
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("LIVETV");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // A status object marks an empty result; setupAdapter later decides the
                        // not-found view again from the item count.
                        if (object.has("status")) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        } else {
                            Channel video = new Channel();
                            // A missing key throws JSONException and ends the loop, yet videos
                            // already added are still shown, because setupAdapter runs after the
                            // catch.
                            video.setId(object.getString("id"));
                            video.setTitle(object.getString("video_title"));
                            video.setThumbnail(object.getString("video_thumbnail_b"));
                            video.setType(object.getString("video_type"));
                            video.setUrl(object.getString("video_url"));
                            video.setVideoId(object.getString("video_id"));
                            movies.add(video);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the grid shows what was collected and the
                // not-found view appears only when nothing was.
                setupAdapter();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                setLoading(false);
                // On failure no adapter is set, so the not-found view shows above the empty,
                // visible grid.
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });

    }


    private void setupAdapter() {
        // Each call builds a new adapter over the shared movies list.
        adapter = new VideoAdapter(MovieActivity.this, movies, recyclerView);
        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the loader hides the grid and the not-found view; hiding it only brings the grid
     * back, leaving the not-found view to the caller.
     */
    private void setLoading(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
