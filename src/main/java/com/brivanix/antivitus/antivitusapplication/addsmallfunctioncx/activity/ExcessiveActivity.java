/*
 * Forwards to MD5Activity with the extra dispaly_notication set to 11, then finishes at once so no
 * screen is left behind. ResidentNotifier.showScanReminder makes it the tap target of its
 * reminder.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5Activity;

public class ExcessiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excessive);
        Intent intent = new Intent(ExcessiveActivity.this, MD5Activity.class);
        intent.putExtra("dispaly_notication", 11);
        startActivity(intent);
        finish();
    }
}
