/*
 * Runs first in the process. It stores itself and its application context in static fields for
 * code that has no Context at hand, then starts the StartupServiceReceiver service. That service's
 * screen, charger and battery watch therefore begins with every process start.
 */
package com.brivanix.antivitus.antivitusapplication;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivanix.antivitus.antivitusapplication.app.lock.receiver.StartupServiceReceiver;

/**
 * The application: keeps the static instance and context that the screens and services read, and
 * starts the charger, screen and battery watch from the first start.
 */
public class AntiVirusApplication extends Application {
    public static AntiVirusApplication instance;
    public static Context appContext;
    public static boolean functionAdEnabled = true;
    public static boolean isFree = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        startService(new Intent(this, StartupServiceReceiver.class));
    }
}
