/*
 * Lists every installed app once PasswordLockedActivity reports the unlock. The list is filled in
 * onUnlocked, not onCreate, so it only appears after the password step. The layout comes from
 * getContentLayoutId.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.phone.lock.activity.PasswordLockedActivity;

import java.util.Collections;
import java.util.List;

/**
 * After the unlock step, the installed apps with their icons and names, sorted by name.
 */
public class AppListActivity extends PasswordLockedActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_app_list;
    }

    @Override
    protected void onUnlocked() {
        final PackageManager packageManager = getPackageManager();
        // Flag 0 asks for all installed apps, system apps included, with no extra metadata.
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        // The comparator uses the apps' loaded labels, so the list is alphabetical by the name
        // each row shows, not by package name.
        Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(packageManager));
        ListView listView = (ListView) findViewById(R.id.lv_app_list);
        listView.setAdapter(new ArrayAdapter<ApplicationInfo>(this, R.layout.item_app_list, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The ListView hands back rows to reuse, and a new one is inflated only when none
                // is given. Icon and name are set every time, so a recycled row never shows the
                // previous app.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_app_list, parent, false);
                }
                ApplicationInfo app = getItem(position);
                ((ImageView) convertView.findViewById(R.id.iv_app_icon))
                        .setImageDrawable(app.loadIcon(packageManager));
                ((TextView) convertView.findViewById(R.id.tv_app_name))
                        .setText(app.loadLabel(packageManager));
                return convertView;
            }
        });
    }
}
