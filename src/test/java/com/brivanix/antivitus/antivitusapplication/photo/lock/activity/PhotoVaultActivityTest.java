/*
 * Opens the photo vault the way a user does: a PIN of 1234 is saved, then the private-image tile
 * on the main screen is tapped. The vault is unlocked through the lock keypad, which is the first
 * child of its lock container. The first test checks a wrong PIN, the unlock, and an image picked
 * through a GET_CONTENT result being copied into the files/vault directory and shown in the grid.
 * The second takes the vault through stop and restart with the main looper's clock moved on, to
 * find how long the user can be away before the keypad returns.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.phone.lock.util.LockStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The private-image tile asks for the saved PIN; a wrong one shakes, the right one shows the
 * vault, and an image picked in the system picker is copied into it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoVaultActivityTest {

    /**
     * Saves the PIN and keypad type 101, the value the PIN wizard stores, so the vault shows the
     * digit keypad. The vault is built from the Intent the tile started, made visible so its views
     * are laid out, and idled so the keypad is in place.
     */
    private static ActivityController<PhotoVaultActivity> openFromTile() {
        Application app = RuntimeEnvironment.getApplication();
        LockStorage.getInstance(app).savePin("1234");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("default_keypad_type_cx", 101).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_private_image).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoVaultActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PhotoVaultActivity> controller = Robolectric.buildActivity(PhotoVaultActivity.class, next).setup().visible();
        idle();
        return controller;
    }

    private static View keypad(Activity activity) {
        // The keypad is whatever view the lock container holds first.
        return ((ViewGroup) activity.findViewById(R.id.lock_fragment_container)).getChildAt(0);
    }

    @Test
    public void wrongPinShakesRightOneShowsVaultAndPickedImageLandsInIt() throws Exception {
        PhotoVaultActivity activity = openFromTile().get();
        View content = activity.findViewById(R.id.locked_content);
        TextView prompt = (TextView) activity.findViewById(R.id.tv_unlock_prompt);
        View keypad = keypad(activity);

        // The same digits in the wrong order are refused: the keypad gets a shake animation, the
        // prompt turns to the wrong-PIN text and the content stays hidden.
        type(keypad, "1243");
        assertNotNull(keypad.getAnimation());
        assertEquals(activity.getString(R.string.applock_unlock_wrong_pin), prompt.getText().toString());
        assertEquals(View.GONE, content.getVisibility());
        // Two seconds let the shake and the wrong-PIN state run out before the right PIN is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The saved PIN shows the content, with an empty grid and the empty label.
        type(keypad, "1234");
        idle();
        assertEquals(View.VISIBLE, content.getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.gv_vault_photos);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_vault_empty).getVisibility());

        activity.findViewById(R.id.btn_add_photo).performClick();
        // The add button asks the system picker for any image type.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Only the exact bytes matter: the copy in the vault must equal them.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        // A RESULT_OK carrying the picked Uri as data triggers the copy.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // Exactly one file lands in files/vault, and the grid shows it.
        File[] vault = new File(activity.getFilesDir(), "vault").listFiles();
        assertEquals(1, vault.length);
        assertArrayEquals(image, Files.readAllBytes(vault[0].toPath()));
        assertEquals(1, grid.getAdapter().getCount());

        // A cancelled pick adds nothing.
        activity.findViewById(R.id.btn_add_photo).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel comes with no Intent at all.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, new File(activity.getFilesDir(), "vault").listFiles().length);
    }

    @Test
    public void vaultAsksAgainOnlyAfterMoreThanTheRelockTimeoutAway() {
        ActivityController<PhotoVaultActivity> controller = openFromTile();
        PhotoVaultActivity activity = controller.get();
        type(keypad(activity), "1234");
        idle();
        View content = activity.findViewById(R.id.locked_content);

        // Sixty seconds away leaves the vault open on return.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        controller.restart().start().resume();
        assertEquals(View.VISIBLE, content.getVisibility());

        controller.pause().stop();
        // Sixty-one seconds away locks it again, so the relock limit lies within that last second.
        // The same PIN then opens it once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.restart().start().resume();
        idle();
        assertEquals(View.GONE, content.getVisibility());
        type(keypad(activity), "1234");
        idle();
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    /**
     * Runs 300 ms of due main-thread work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void type(View keypad, String digits) {
        // Clicks each digit's key by its text without idling; callers idle when they need the
        // result.
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            keypad.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, keys.size());
            keys.get(0).performClick();
        }
    }
}
