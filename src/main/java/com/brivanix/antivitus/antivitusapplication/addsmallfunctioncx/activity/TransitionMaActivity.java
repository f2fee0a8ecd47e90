/*
 * Forwards to MainActivity with long_dispaly_notication_ma set to 11, then finishes at once so no
 * screen is left behind. ResidentNotifier wires it to the whole area of the persistent
 * notification.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;

public class TransitionMaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_ma);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("long_dispaly_notication_ma", 11);
        startActivity(intent);
        finish();
    }
}
