/*
 * Forwards to MD5Activity with long_dispaly_notication_md set to 11, then finishes at once so no
 * screen is left behind. ResidentNotifier wires it to the second image of the persistent
 * notification.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5Activity;

public class TransitionMdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_md);
        Intent intent = new Intent(this, MD5Activity.class);
        intent.putExtra("long_dispaly_notication_md", 11);
        startActivity(intent);
        finish();
    }
}
