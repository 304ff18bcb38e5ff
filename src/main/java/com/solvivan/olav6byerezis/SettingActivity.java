/*
 * A settings screen with two switches and four tappable rows. The switches read and write the
 * notification and player flags held by MyApplication, and the notification switch also updates
 * the OneSignal subscription. The rows open the about screen, open PrivacyActivity, send a
 * plain-text share intent with the package name, or open the app's store page.
 */
package com.solvivan.olav6byerezis;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.solvivan.util.AdHelper;
import com.solvivan.util.RtlHelper;
import com.onesignal.OneSignal;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends AppCompatActivity {

    MyApplication app;
    Switch notificationSwitch, playerSwitch;
    LinearLayout aboutLayout, privacyLayout, rateAppLayout, shareAppLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        RtlHelper.applyRtlLayout(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_setting));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        AdHelper.showBanner(SettingActivity.this, findViewById(R.id.adView));

        // MyApplication holds the flags that the switches read and write.
        app = MyApplication.getInstance();
        notificationSwitch = findViewById(R.id.switch_notification);
        playerSwitch = findViewById(R.id.switch_player);
        aboutLayout = findViewById(R.id.lytAbout);
        privacyLayout = findViewById(R.id.lytPrivacy);
        rateAppLayout = findViewById(R.id.lytRateApp);
        shareAppLayout = findViewById(R.id.lytShareApp);

        // The switch states are set before the listeners are attached, so loading them does not
        // fire a listener and rewrite the stored flags.
        notificationSwitch.setChecked(app.isNotificationEnabled());
        playerSwitch.setChecked(app.isPlayerEnabled());

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.setNotificationEnabled(isChecked);
                // The stored preference and OneSignal always receive the same flag.
                OneSignal.setSubscription(isChecked);
            }
        });

        playerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is only stored here, and this screen reads it again only on its next
                // onCreate.
                app.setPlayerEnabled(isChecked);
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrivacyActivity fetches the policy from the API in its onCreate, so each opening
                // makes a new request.
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class));
            }
        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });
    }

    private void shareApp() {
        // Sends the text through ACTION_SEND with type text/plain, with no chooser wrapped around
        // the intent.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The package name is appended directly with no separator. For example, "…?id=" +
        // "com.solvivan.olav6byerezis". So share_msg must supply any prefix or spacing.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void rateApp() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + appPackageName)));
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
