/*
 * When the instance ID token refreshes, fetches the current token, writes a debug line without it,
 * and records the token itself as a user_id event through EventLogger.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.service;

import android.util.Log;

import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token");
        saveToken(refreshedToken);
    }
    private void saveToken(String token) {
        EventLogger.getInstance(this).logEvent("user_id",token);
    }
}
