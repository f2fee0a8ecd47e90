/*
 * Forwards straight to MainActivity. Finishing here keeps this screen out of the back stack, so
 * Back from the main screen leaves the app instead of coming back here.
 */
package com.brivanix.antivitus.antivitusapplication.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;

/**
 * The launcher: opens the main screen and finishes.
 */
public class WelcomeActivity extends UnLockActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
