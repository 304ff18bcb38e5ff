/*
 * Builds the home grid of categories. onCreateView inflates the layout, adds spacing and, when
 * online, posts one signed get_category request. The reply's entries become CategoryItems in
 * categoryList, which setupAdapter binds to the grid, while showProgress swaps the progress bar
 * and the grid as the request runs. The not-found layout ends up visible when the request fails or
 * no category was read.
 */
package com.solvivan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solvivan.adapter.CategoryAdapter;
import com.solvivan.model.CategoryItem;
import com.solvivan.olav6byerezis.R;
import com.solvivan.util.AdSettings;
import com.solvivan.util.GridSpacingItemDecoration;
import com.solvivan.util.NetworkUtils;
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

/**
 * Home screen content: the grid of categories from get_category. Tapping one opens its channels
 * (see CategoryAdapter).
 */
public class CategoryFragment extends Fragment {

    ArrayList<CategoryItem> categoryList;
    public TVGridView gridView;
    CategoryAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        // A fresh list per created view, so a view created again starts empty and requests again.
        categoryList = new ArrayList<>();

        notFoundLayout = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(R.id.progressBar);

        gridView = rootView.findViewById(R.id.recyclerView);
        // Tells the grid that adapter changes never alter its own size, so it need not measure
        // itself again for them.
        gridView.setHasFixedSize(true);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(getActivity(), R.dimen.item_offset);
        gridView.addItemDecoration(itemDecoration);

        // Offline only the toast appears, as on the channel screens.
        if (NetworkUtils.isOnline(getActivity())) {
            loadCategories();
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    /**
     * Sends the SignedRequest fields plus method_name as Base64 JSON in "data"; categories are read
     * from the "LIVETV" array of the reply.
     */
    private void loadCategories() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Gson turns the salt and sign fields into a JsonObject; with method_name added, the JSON
        // reads like {"salt":"123","sign":md5 hex of "123","method_name":"get_category"} before
        // the Base64 step.
        JsonObject jsonObj = (JsonObject) new Gson().toJsonTree(new SignedRequest());
        jsonObj.addProperty("method_name", "get_category");
        params.put("data", SignedRequest.encodeBase64(jsonObj.toString()));

        client.post(AdSettings.API_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Hides the grid and the not-found layout until the reply comes.
                showProgress(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                showProgress(false);
                // Decoded with the platform's default charset.
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without the LIVETV array throws here, so no item is added and the
                    // empty list leads to not-found.
                    JSONArray jsonArray = jsonObject.getJSONArray("LIVETV");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        // A "status" entry adds no category; setupAdapter sets the final
                        // not-found visibility from the item count.
                        if (objJson.has("status")) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        } else {
                            CategoryItem objItem = new CategoryItem();
                            // getString throws when a field is missing; the loop stops there, and
                            // items read before it stay in the list.
                            objItem.setId(objJson.getString("cid"));
                            objItem.setCategoryName(objJson.getString("category_name"));
                            objItem.setCategoryImage(objJson.getString("category_image"));
                            categoryList.add(objItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after parse errors too, so a partial list is still bound.
                setupAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // No adapter is set on failure, so the grid stays empty behind the not-found
                // layout.
                showProgress(false);
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupAdapter() {
        // A new adapter is created on every call and replaces the grid's previous one.
        adapter = new CategoryAdapter(getActivity(), categoryList, R.layout.row_item, gridView);
        gridView.setAdapter(adapter);

        // Sets the final not-found visibility, overriding any set while parsing; a reply holding
        // only a status entry gives 0 items and so stays visible.
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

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
}
