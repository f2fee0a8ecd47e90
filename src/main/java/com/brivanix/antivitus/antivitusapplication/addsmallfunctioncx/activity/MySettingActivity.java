/*
 * Hosts the settings fragment under a toolbar whose up arrow closes the screen. The fragment is
 * added once into fl_setting, and the activity itself stores nothing.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.fragment.SettingFragment;

/**
 * Settings screen: a toolbar with an up arrow and SettingFragment's three switches below it.
 */
public class MySettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.main_menu_settings);
        setSupportActionBar(toolbar);
        // The up arrow arrives as the android.R.id.home menu item, which onOptionsItemSelected
        // handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On a re-creation the framework restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.fl_setting, new SettingFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes rather than navigating to a parent, so it returns to whichever screen
        // opened settings; other items get the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
