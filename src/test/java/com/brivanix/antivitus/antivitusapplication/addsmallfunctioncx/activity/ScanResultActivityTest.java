/*
 * Checks the result screen in its two forms. Opened without extras it shows the scan texts and its
 * up button only finishes it; opened with a "clean_scan" extra it shows the clean title and texts,
 * and Back both finishes it and starts MainActivity. The text helper reads a TextView's content as
 * a String for comparison with string resources.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(ScanResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void secureTextsAndLeaving() {
        // After a scan: the secure texts; up only closes the screen.
        ScanResultActivity scan = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        assertEquals(context.getString(R.string.scan_secure), text(scan, R.id.tv_scan_big));
        assertEquals(context.getString(R.string.scan_secure_desc), text(scan, R.id.tv_scan_small));
        // Fires android.R.id.home as the toolbar's up arrow would.
        shadowOf(scan).clickMenuItem(android.R.id.home);
        assertTrue(scan.isFinishing());
        // Nothing is started on this path, unlike the Back path after a clean below.
        assertNull(shadowOf(scan).getNextStartedActivity());

        // After a clean: the clean texts; back returns to the main screen.
        Intent intent = new Intent(context, ScanResultActivity.class).putExtra("clean_scan", 21);
        ScanResultActivity clean = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.scan_clean), ((Toolbar) clean.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(context.getString(R.string.scan_secure_cl), text(clean, R.id.tv_scan_big));
        assertEquals(context.getString(R.string.scan_secure_desc_cl), text(clean, R.id.tv_scan_small));
        // Back is sent straight to onKeyDown, so the test follows the activity's own key handling
        // rather than onBackPressed.
        clean.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(clean.isFinishing());
        // Back after a clean leads to MainActivity rather than just closing the screen.
        assertEquals(MainActivity.class.getName(), shadowOf(clean).getNextStartedActivity().getComponent().getClassName());
    }
}
