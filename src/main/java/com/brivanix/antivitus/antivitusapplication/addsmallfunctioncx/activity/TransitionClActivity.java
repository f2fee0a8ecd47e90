/*
 * Forwards to CleanMemoryActivity with long_dispaly_notication_cl set to 11, then finishes at once
 * so no screen is left behind. ResidentNotifier wires it to the bitmap image of the persistent
 * notification.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.clean.memory.activity.CleanMemoryActivity;

public class TransitionClActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_cli);
        Intent intent = new Intent(this, CleanMemoryActivity.class);
        intent.putExtra("long_dispaly_notication_cl", 11);
        startActivity(intent);
        finish();
    }
}
