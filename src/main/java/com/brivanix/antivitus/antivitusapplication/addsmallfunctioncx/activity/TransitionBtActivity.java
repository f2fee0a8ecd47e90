/*
 * Forwards to BatteryMainActivity with long_dispaly_notication_bt set to 11, then finishes at once
 * so no screen is left behind. ResidentNotifier wires it to the battery image of the persistent
 * notification.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatteryMainActivity;

public class TransitionBtActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_bt);
        Intent intent = new Intent(this, BatteryMainActivity.class);
        intent.putExtra("long_dispaly_notication_bt", 11);
        startActivity(intent);
        finish();
    }
}
