/*
 * Shows the about screen: a toolbar with a back arrow and one text built from the about_text
 * format, the app name and the installed version name. Fonts come from the Calligraphy wrapper and
 * the layout direction from RtlHelper.
 */
package com.solvivan.olav6byerezis;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.solvivan.util.RtlHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Says what the app is: its name and version.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context must be wrapped here, before any view is inflated, for the wrapped fonts to
        // apply.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Runs after setContentView, since it acts on the window's decor view.
        RtlHelper.applyRtlLayout(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Stays empty when the package lookup fails, so the text still shows, with a blank
        // version.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textAbout = findViewById(R.id.textAbout);
        textAbout.setText(getString(R.string.about_text, getString(R.string.app_name), versionName));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
