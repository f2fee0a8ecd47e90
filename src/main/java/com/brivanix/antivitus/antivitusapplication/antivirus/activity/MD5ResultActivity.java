/*
 * Shows one scanned app's report from the MD5Entity passed in the intent, and lets the user
 * uninstall that app. onCreate fills the header from the entity's ApplicationInfo and the engine
 * list from its VirusResponse. The button starts the system uninstall screen. onActivityResult
 * then asks the PackageManager whether the package still exists, and that answer, not the returned
 * code, decides whether RESULT_OK goes back.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.MD5Entity;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.Scans;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.VirusResponse;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One app's report, opened from a row of MD5Activity for result 222 with the "entity" extra: the
 * app, how many engines flagged it and each engine's verdict. Uninstall opens the system's
 * uninstall screen; when the app is gone afterwards this screen answers RESULT_OK, so that
 * MD5Activity drops the row.
 */
public class MD5ResultActivity extends UnLockActivity implements View.OnClickListener {
    /**
     * Lets onActivityResult tell the uninstall screen's answer apart from any other result.
     */
    private static final int REQUEST_UNINSTALL = 1;
    /**
     * Read once in onCreate. onClick and onActivityResult rely on it and its ApplicationInfo being
     * non-null, which the early finish in onCreate ensures.
     */
    private MD5Entity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        entity = getIntent().getParcelableExtra("entity");
        // Without an entity or its ApplicationInfo there is nothing to show or uninstall, so the
        // screen closes at once. The return stops the rest of onCreate from dereferencing null.
        if (entity == null || entity.getApplicationInfo() == null) {
            finish();
            return;
        }
        ApplicationInfo info = entity.getApplicationInfo();
        PackageManager pm = getPackageManager();
        ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(pm.getApplicationIcon(info));
        ((TextView) findViewById(R.id.tv_app_name)).setText(pm.getApplicationLabel(info));
        VirusResponse response = entity.getResponse();
        final List<Map.Entry<String, Scans>> rows = new ArrayList<>();
        TextView positivesView = (TextView) findViewById(R.id.tv_positives);
        // With no report yet, the positives text stays as laid out and the list stays empty.
        if (response != null) {
            positivesView.setText(getString(R.string.md5_positives, response.getPositives(), response.getTotal()));
            // Any detection turns the count red: 3 of 60 shows red, 0 of 60 shows black.
            positivesView.setTextColor(getResources().getColor(response.getPositives() > 0 ? R.color.red : R.color.text_black));
            // Copying the map gives the adapter its own list of entries. Their order is the map's
            // iteration order, not sorted by engine name.
            rows.addAll(new HashMap<>(response.getScans()).entrySet());
        }
        // Rows as in MnualActivity: engine name, and its result in black when "safe", else red.
        ((ListView) findViewById(R.id.lv)).setAdapter(new ArrayAdapter<Map.Entry<String, Scans>>(this, 0, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // getView inflates item_md5_result itself and reuses convertView when the list
                    // recycles a row, so the constructor's resource id of 0 is not used for rows.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_md5_result, parent, false);
                }
                Map.Entry<String, Scans> row = getItem(position);
                String result = row.getValue().getResult();
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(row.getKey());
                TextView resultView = (TextView) convertView.findViewById(R.id.tv_result);
                resultView.setText("" + result);
                resultView.setTextColor(getResources().getColor("safe".equals(result) ? R.color.text_black : R.color.red));
                return convertView;
            }
        });
        findViewById(R.id.bt_uninstall).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The package: URI names the app that ACTION_DELETE asks the user to remove. It is started
        // for a result so that the check in onActivityResult runs when the user comes back.
        Intent intent = new Intent(Intent.ACTION_DELETE,
                Uri.parse("package:" + entity.getApplicationInfo().packageName));
        startActivityForResult(intent, REQUEST_UNINSTALL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_UNINSTALL) return;
        try {
            // Looking the package up again decides the outcome. If it is still installed, for
            // example because the user cancelled, nothing happens and this screen stays open.
            getPackageManager().getApplicationInfo(entity.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app is gone.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
