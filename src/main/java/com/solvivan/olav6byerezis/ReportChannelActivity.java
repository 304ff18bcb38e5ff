/*
 * Lets the user send a written problem report about one channel to the API. The channel's id,
 * title and image URL arrive as the intent extras Id, cName and cImage. The title and image are
 * shown, and the id is kept for the request. Pressing submit with non-empty text and a connection
 * calls sendReport, which posts a channel_report request carrying channel_id and report. A
 * progress dialog covers the request, and on success the server's msg is toasted and the text
 * field is cleared.
 */
package com.solvivan.olav6byerezis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivan.util.AdSettings;
import com.solvivan.util.NetworkUtils;
import com.solvivan.util.RtlHelper;
import com.solvivan.util.SignedRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReportChannelActivity extends AppCompatActivity {

    Button submitButton;
    EditText issueEditText;
    TextView channelName;
    ImageView channelImage;
    /**
     * These are set once from the intent in onCreate, and sendReport reads channelId again on
     * every submission.
     */
    String channelId, channelTitle, channelImageUrl;
    ProgressDialog progressDialog;
    MyApplication app;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_channel);
        RtlHelper.applyRtlLayout(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.report_channel));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        app = MyApplication.getInstance();
        // One dialog is created here, and showProgress and hideProgress reuse it for every
        // request.
        progressDialog = new ProgressDialog(ReportChannelActivity.this);
        channelImage = findViewById(R.id.image);
        channelName = findViewById(R.id.text);
        issueEditText = findViewById(R.id.editIssue);
        submitButton = findViewById(R.id.btn_submit);

        Intent intent = getIntent();
        channelId = intent.getStringExtra("Id");
        channelTitle = intent.getStringExtra("cName");
        channelImageUrl = intent.getStringExtra("cImage");

        // Picasso loads the image from the cImage extra into channelImage asynchronously.
        Picasso.get().load(channelImageUrl).into(channelImage);
        channelName.setText(channelTitle);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String issue = issueEditText.getText().toString();
                // Only zero-length text is rejected, and silently. Whitespace such as two spaces
                // has length 2 and is sent.
                if (!issue.isEmpty()) {
                    if (NetworkUtils.isOnline(ReportChannelActivity.this)) {
                        sendReport(issue);
                    } else {
                        // Offline, a short toast appears and the typed text is kept.
                        Toast.makeText(ReportChannelActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void sendReport(String problem) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        // The payload is the Gson tree of a new SignedRequest plus method_name, channel_id and the
        // report text. It is then encoded into the single form field data.
        JsonObject object = (JsonObject) new Gson().toJsonTree(new SignedRequest());
        object.addProperty("method_name", "channel_report");
        object.addProperty("channel_id", channelId);
        object.addProperty("report", problem);
        params.put("data", SignedRequest.encodeBase64(object.toString()));
        client.post(AdSettings.API_URL, params, new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is cancelable, so the user can dismiss it while the request keeps
                // running.
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // The dialog is closed before parsing, so it goes away whether or not the reply
                // parses.
                hideProgress();
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    JSONObject objJson = jsonArray.getJSONObject(0);
                    // The first LIVETV element must carry msg. If any step throws, no toast
                    // appears and the field is not cleared, so the text stays for another try.
                    String msg = objJson.getString("msg");
                    Toast.makeText(ReportChannelActivity.this, msg, Toast.LENGTH_SHORT).show();
                    issueEditText.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the dialog is closed. The text stays and nothing tells the user.
                hideProgress();
            }
        });
    }

    public void showProgress() {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate acts as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
