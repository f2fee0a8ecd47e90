package com.brivanix.antivitus.antivitusapplication.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens.
 */
public class UnLockActivity extends AppCompatActivity {
}
