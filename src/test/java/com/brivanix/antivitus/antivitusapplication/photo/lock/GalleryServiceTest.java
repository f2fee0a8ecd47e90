/*
 * Follows the new-image flag from service to screen: each look builds GalleryService, sends it one
 * start command and reads the new_photo_found flag it leaves in PhotoLockPrefs. Only an image
 * added after the previous look may turn the flag on.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.util.PhotoLockPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The private-image badge: GalleryService flags an image added to the MediaStore since its last look, the main
 * screen shows the badge on the private-image tile, and tapping the tile clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryServiceTest {

    private Application app;

    /** Adds an image to the MediaStore, which stamps it with the time of adding. */
    private Uri addImage(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Each call builds a fresh service and sends one start. The service must stop itself after its
     * single pass, and the flag it leaves is the result.
     */
    private boolean look(PhotoLockPrefs prefs) {
        GalleryService service = Robolectric.buildService(GalleryService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        return prefs.getBoolean("new_photo_found", false);
    }

    @Test
    public void newImageSetsTheBadgeAndTheTileClearsIt() {
        app = RuntimeEnvironment.getApplication();
        // Grants external storage read access before any service runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentValues hourAgo = new ContentValues();
        // DATE_ADDED is in seconds, so now / 1000 - 3600 dates the first image an hour back,
        // before any look.
        hourAgo.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 - 3600);
        app.getContentResolver().update(addImage("old.jpg"), hourAgo, null, null);
        PhotoLockPrefs prefs = PhotoLockPrefs.getInstance(app);

        // The first look only marks the time; an image older than the last look is not new.
        assertFalse(look(prefs));
        // A second look with no image added since the first still finds nothing.
        assertFalse(look(prefs));
        addImage("new.jpg");
        // An image stamped after the last look sets the flag.
        assertTrue(look(prefs));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View badge = main.findViewById(R.id.new_photo_found);
        // The flag left by the service shows as the badge when the main screen is built.
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Tapping the private-image tile hides the badge and clears the stored flag.
        main.findViewById(R.id.rl_private_image).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(prefs.getBoolean("new_photo_found", false));
    }
}
