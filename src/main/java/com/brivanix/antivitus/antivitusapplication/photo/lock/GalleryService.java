/*
 * Does one synchronous pass in onStartCommand and then stops itself. It reads the last-check time
 * from PhotoLockPrefs and counts MediaStore images added at or after it. If there are any, it
 * raises the new_photo_found flag, then records the current time. This service only ever sets the
 * flag to true and never clears it.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.brivanix.antivitus.antivitusapplication.photo.lock.util.PhotoLockPrefs;

/**
 * Looks in the MediaStore for images added since its last look; when there are some, the main
 * screen's private-image tile shows its badge (new_photo_found). Then it stops itself.
 */
public class GalleryService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PhotoLockPrefs prefs = PhotoLockPrefs.getInstance(this);
        // A stored value of 0 means no earlier look was recorded.
        long lastCheck = prefs.getLong("gallery_last_check", 0);
        // The time is taken before the query and stored after it, so an image added while the
        // query runs still falls at or after the next threshold.
        long now = System.currentTimeMillis();
        // The first look only marks the time: images taken before it are not new. date_added is in
        // seconds, so an image of the last look's own second counts as new rather than being missed.
        if (lastCheck > 0 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Only the ID column is requested, because only the row count matters.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATE_ADDED + " >= ?",
                    new String[]{String.valueOf(lastCheck / 1000)}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    prefs.putBoolean("new_photo_found", true);
                }
                cursor.close();
            }
        }
        // The time is saved even without permission or a cursor, so images from such a period are
        // never counted later.
        prefs.putLong("gallery_last_check", now);
        // Stops only if startId is the most recent start request.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
